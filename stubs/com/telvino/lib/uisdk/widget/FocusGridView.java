// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A grid whose cells take the focus themselves: the grid hands the focus it gets to a cell, the
 * arrows move the focus from cell to cell, scrolling as needed, the selection follows the focused
 * cell, OK on it clicks its item, and handleFocusKey sees each key pressed first.
 */
public class FocusGridView extends GridView {

    private AdapterView.OnItemSelectedListener selectedListener;
    private int focusAfterLayout = INVALID_POSITION;

    public FocusGridView(Context context) {
        super(context);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(null, view, position, id);
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getPositionForView(child);
        if (selectedListener != null && position != INVALID_POSITION) {
            selectedListener.onItemSelected(null, child, position, getItemIdAtPosition(position));
        }
    }

    @Override
    public int getSelectedItemPosition() {
        View focused = getFocusedChild();
        return focused != null ? getPositionForView(focused) : super.getSelectedItemPosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (handleFocusKey(event.getKeyCode(), event) || moveFocus(event.getKeyCode()))) {
            return true;
        }
        return FocusListView.clickFocusedItem(this, event) || super.dispatchKeyEvent(event);
    }

    /** Moves the focus to the cell beside the focused one; false at the grid's edge. */
    private boolean moveFocus(int keyCode) {
        View focused = getFocusedChild();
        int position = focused == null ? INVALID_POSITION : getPositionForView(focused);
        int columns = getNumColumns();
        int target;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % columns != 0) {
            target = position - 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position + 1) % columns != 0) {
            target = position + 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            target = position - columns;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            target = position + columns;
        } else {
            return false;
        }
        if (position == INVALID_POSITION || target < 0 || target >= getCount()) {
            return false;
        }
        focusAfterLayout = target;
        setSelection(target);
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        View cell = getChildAt(focusAfterLayout - getFirstVisiblePosition());
        if (focusAfterLayout != INVALID_POSITION && cell != null) {
            focusAfterLayout = INVALID_POSITION;
            cell.requestFocus();
        }
    }

    /**
     * A grid that gets the focus tells onFocusStateChanged with the arrow's key code, then, where
     * that handed nothing on, gives the focus to its selected cell (the list's own focus handling
     * has just selected one where none was).
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            onFocusStateChanged(true, direction == FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT
                    : direction == FOCUS_RIGHT ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : direction == FOCUS_UP ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
            if (isFocused() && getSelectedView() != null) {
                getSelectedView().requestFocus();
            }
        }
    }

    /** True when the grid consumed the key. */
    public boolean handleFocusKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void onFocusStateChanged(boolean dismiss, int direction) {
    }

    /** The first focusable view in view's tree, or null. */
    protected View searchFocusableChild(View view) {
        if (view.isFocusable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = searchFocusableChild(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setSelectionInt(int position) {
        setSelection(position);
    }

    public void setSelectedPositionInt(int position) {
        setSelection(position);
    }

    public void setNextSelectedPositionInt(int position) {
        setSelection(position);
    }

    public void setClipPaddingRect(Rect rect) {
    }

    public void setIgnoreEdge(boolean ignoreEdge) {
    }

    public void setPreviewBottomLength(int length) {
    }

    public void setDisableParentFocusSearch(boolean disable) {
    }

    public void setHasChildOverlappingRendering(boolean overlapping) {
    }
}
