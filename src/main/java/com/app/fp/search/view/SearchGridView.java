/*
 * A focus grid for search results that swallows a right press on the last item, keeping focus in
 * place. When focus leaves to the right while the first row sits flush with the top, it resets the
 * selection to item 0 and focuses that item through the nearest FocusManagerLayout.
 * resolveFocusTarget picks the FocusableView inside a child for that step, and
 * getFocusManagerLayout finds the layout by walking up the parents.
 */
package com.app.fp.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import unnamed.FocusableView;

public class SearchGridView extends FocusGridView {

    /**
     * Reset to null before each descendant search and used as the fallback target when that search
     * returns null.
     */
    private FocusableView focusCandidate;

    public SearchGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGridView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean handleFocusKey(int keyCode, KeyEvent event) {
        // Consumes a right press on the last item whenever there is more than one row. For
        // example, with 7 items in 3 columns and position 6 selected, it returns true. Unlike
        // onKeyDown, this check also applies when the last row is full.
        if(getCount() > getNumColumns() &&
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                getCount() - 1 == getSelectedItemPosition()){
            return true;
        }
        return super.handleFocusKey(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only when the last row is partial. For example, with 7 items in 3
        // columns, 7 % 3 = 1, 7 > 3 and position 6 is selected, so the key is consumed. With 6
        // items the key goes to the superclass.
        if(getCount() % getNumColumns() != 0 &&
                getCount() > getNumColumns() &&
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                getCount() - 1 == getSelectedItemPosition()){
            //选中最后一项时按右键，焦点留在原地
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusStateChanged(boolean dismiss, int direction) {
        super.onFocusStateChanged(dismiss, direction);
        /*第一项可见且第一行贴顶时，焦点移到第一项*/
        if(getFirstVisiblePosition() == 0 && dismiss &&
                direction == KeyEvent.KEYCODE_DPAD_RIGHT){
            View view = getChildAt(0);
            // A top equal to the top padding means the first row is fully in view, not scrolled
            // partly away.
            if(view != null && view.getTop() == getPaddingTop()){
                // Both the current and the next selected position are set to 0 so that the grid's
                // selection matches the view about to be focused.
                this.setSelectedPositionInt(0);
                this.setNextSelectedPositionInt(0);
                getFocusManagerLayout().setFocusedView(resolveFocusTarget(view), View.FOCUS_DOWN);
            }
        }
    }

    /**
     * Returns null for null input. A non-group FocusableView is returned as is. Otherwise it
     * searches the view's descendants, falls back to focusCandidate, and drops any result that is
     * not a FocusableView.
     */
    protected View resolveFocusTarget(View detectView)
    {
        View fTarget = null;
        View child = detectView;
        if (child == null)
            fTarget = null;
        else if (!(child instanceof ViewGroup) && child instanceof FocusableView)
            fTarget = child;
        else
        {
            focusCandidate = null;
            // Search focusable descendant
            fTarget = searchFocusableChild(child);
            if (fTarget == null && focusCandidate != null)
                fTarget = (View) focusCandidate;
            if (fTarget instanceof FocusableView)
                ;
            else
                fTarget = null;
        }
        return fTarget;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the closest FocusManagerLayout ancestor, or null if the parent chain ends first.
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
