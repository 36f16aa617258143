/*
 * Inflates a score layout into a focus linear layout and shows a score by setting images on its
 * child image views.
 */
package com.app.fp.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;

import unnamed.DimenUtils;

public class ScoreImageView extends FocusLinearLayout{

    public ScoreImageView(Context context) {
        super(context);
        initView();
    }


    public ScoreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ScoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DimenUtils.scaleView(this);

        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_detail_item_score, this, true);
    }

    /**
     * Visits every child except the last; indexes below value get score_with_start and the rest
     * score_defalut. With 6 children and value 3, children 0-2 get score_with_start, 3-4 get
     * score_defalut and child 5 is untouched; a value of 0 or less gives all score_defalut.
     */
    public void setScoreValue(int value){
        int drawableId = R.drawable.score_with_start;
        for(int i = 0; i < getChildCount() - 1; i++) {
            if(value - 1 < i) {
                drawableId = R.drawable.score_defalut;
            }
            View view = getChildAt(i);
            if(view instanceof FocusImageView) {
                ((FocusImageView)view).setImageResource(drawableId);
            }
        }
    }
}
