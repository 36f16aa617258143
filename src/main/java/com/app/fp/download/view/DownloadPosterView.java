/*
 * A horizontal poster widget that, on its first two layout passes, hands focus to its first
 * grandchild view through the nearest FocusManagerLayout ancestor. Any exception from the parent
 * layout is printed and swallowed so that the focus step still runs. getFocusManagerLayout finds
 * that ancestor by walking up the parent chain.
 */
package com.app.fp.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.HorizontalPosterWidget;

public class DownloadPosterView extends HorizontalPosterWidget {

    /**
     * Counts the layout passes that have moved focus; once it passes 1, onLayout stops moving
     * focus.
     */
    private int layoutPassCount;

    public DownloadPosterView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutPassCount = 0;
    }

    public DownloadPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutPassCount = 0;
    }

    public DownloadPosterView(Context context) {
        super(context);
        layoutPassCount = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try{
            super.onLayout(changed, l, t, r, b);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The counter starts at 0, so this runs on passes with counts 0 and 1 and is skipped from
        // the third pass on.
        if(layoutPassCount <= 1){
            // The target is the first child of the first child, so this widget's first child must
            // be a ViewGroup.
            getFocusManagerLayout().setFocusedView(((ViewGroup)getChildAt(0)).getChildAt(0), 0);
            layoutPassCount += 1;
        }
    }

    /**
     * Walks getParent() upward and returns the closest FocusManagerLayout, or null if the chain
     * ends without one.
     */
    public FocusManagerLayout getFocusManagerLayout()
    {
        FocusManagerLayout fml = null;
        ViewParent parent = getParent();
        while (!(parent instanceof FocusManagerLayout))
        {
            if (parent == null)
                return null;
            parent = parent.getParent();
        }
        if (parent instanceof FocusManagerLayout)
            fml = (FocusManagerLayout) parent;
        return fml;
    }
}
