/*
 * Frame that inflates a row of child views and shows a rating by giving the first rating children
 * a bright background and the rest a dim one. The view reports that it cannot take focus.
 */
package com.app.fp.commonlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;

public class RatingView extends FocusFrameLayout {

    private FocusLinearLayout container;

    public RatingView( Context context) {
        // The constructors chain down to the three-argument form, so initView runs exactly once
        // whichever one is used.
        this( context, null);
    }

    public RatingView( Context context,  AttributeSet attrs) {
        this( context, attrs, 0);
    }

    public RatingView( Context context,  AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle);
        initView();
    }

    public boolean canTakeFocus() {
        return false;
    }

    private void initView() {
        LayoutInflater.from( getContext()).inflate( R.layout.rating_view, this, true);
        this.container = (FocusLinearLayout) findViewById( R.id.rating_view_contaniner);
    }

    /**
     * With five children and a rating of 3, children 0 to 2 get rating_shine and children 3 and 4
     * get rating_dim. A rating of 0 or less dims every child, and a rating above the child count
     * lights every child.
     */
    public void setRating( int rating) {
        int count = this.container.getChildCount();
        for ( int i = 0; i < count; i++) {
            View child = this.container.getChildAt( i);
            if ( i < rating) {
                child.setBackgroundResource( R.drawable.rating_shine);
            } else {
                child.setBackgroundResource( R.drawable.rating_dim);
            }
        }
    }
}
