// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A vertical list whose rows take the focus themselves; OK on a focused row clicks its item.
 */
public class FocusListView extends ListView {

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemsCanFocus(true);
    }

    public void setOrientation(int orientation) {
    }

    public void setIgnoreEdge(boolean ignoreEdge) {
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(null, view, position, id);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return clickFocusedItem(this, event) || super.dispatchKeyEvent(event);
    }

    /** On the release of OK or ENTER, clicks the item of the list's focused row. */
    static boolean clickFocusedItem(android.widget.AbsListView list, KeyEvent event) {
        View row = list.getFocusedChild();
        int code = event.getKeyCode();
        if (row == null || event.getAction() != KeyEvent.ACTION_UP
                || (code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        int position = list.getPositionForView(row);
        return position != INVALID_POSITION && list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
