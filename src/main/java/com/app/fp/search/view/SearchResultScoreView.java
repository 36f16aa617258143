/*
 * A star-rating row that inflates view_result_score into itself and shows a score by switching its
 * image children between full and empty star drawables.
 */
package com.app.fp.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class SearchResultScoreView extends FocusRelativeLayout {

    private View contentView;

    public SearchResultScoreView(Context context) {
        super(context);
        inflateContent();
    }

    public SearchResultScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateContent();
    }

    public SearchResultScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    private void inflateContent(){
        // When a root is given and attachToRoot is true, inflate returns that root, so contentView
        // refers to this layout itself.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_score, this, true);
    }

    /**
     * Visits every child except the last, in order. Children at index below value get the full
     * star and the rest get the empty star; once switched to empty it never switches back. For
     * example, value 3 with 6 children makes indices 0 to 2 full and 3 to 4 empty, and leaves
     * child 5 untouched. A value of 0 or less makes every visited star empty.
     */
    public void setScoreValue(int value){
        int resId = R.drawable.result_star_full;
        for(int i = 0; i < this.getChildCount() - 1; i++){
            if((value - 1) < i){
                resId = R.drawable.result_star_empty;
            }
            View view = this.getChildAt(i);
            if(view instanceof FocusImageView){
                ((FocusImageView)view).setImageResource(resId);
            }
        }
    }
}
