/*
 * Item decoration that leaves a fixed gap on the right of every item in a FocusRecyclerView.
 */
package com.widget;

import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * Puts a fixed space after each item.
 */
public class SpacingItemDecoration extends FocusRecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent) {
        // Only the right edge is set; spacing 16 gives a 16 px gap after each item, the last one
        // included.
        outRect.right = spacing;
    }
}
