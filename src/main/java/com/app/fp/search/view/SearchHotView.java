/*
 * A focus-aware relative layout that fills itself from search_hot_view in every constructor, so
 * the inflated views become its own children. It can also look up its closest FocusManagerLayout
 * ancestor.
 */
package com.app.fp.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class SearchHotView extends FocusRelativeLayout {

    public SearchHotView(Context context) {
        super(context);
        inflateContent(context);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateContent(context);
    }

    /**
     * Shared by all three constructors so that every creation path gets the same content.
     */
    private void inflateContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated views are added directly under this layout
        // rather than returned as a detached tree.
        inflater.inflate(R.layout.search_hot_view, this, true);
    }

    /**
     * Walks getParent() upward and returns the first FocusManagerLayout found, or null when the
     * root is reached without one; callers must handle null.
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
