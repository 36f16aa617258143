/*
 * Wraps a FocusRecyclerView inside a HorizontalScrollView and passes the layout manager, adapter
 * and padding straight through to it, so callers configure the grid only through these setters.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.telvino.lib.uisdk.widget.FocusGridLayoutManager;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * A sideways-scrolling grid of posters: a FocusRecyclerView as its only child.
 */
public class HorizontalPosterWidget extends HorizontalScrollView {

    private final FocusRecyclerView recyclerView;

    public HorizontalPosterWidget(Context context) {
        this(context, null);
    }

    public HorizontalPosterWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPosterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // HorizontalScrollView accepts a single child, so the grid created here must stay its only
        // one; adding another view would throw.
        recyclerView = new FocusRecyclerView(context);
        addView(recyclerView);
    }

    public void setLayoutManager(FocusGridLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(FocusRecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Space around the grid: left, top, right, bottom. */
    public void setRecyclerViewAttr(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    public void setCloseAnimations() {
        recyclerView.getItemAnimator().a(false);
    }
}
