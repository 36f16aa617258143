// Stand-in for the image and tab widgets of an outside UI library: a plain framework widget with the members this app calls.
package com.lib.view.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lib.view.widget.tab.item.TabItemWidget;
import com.telvino.lib.uisdk.widget.AdapterView;

/**
 * A vertical list of tabs; the list holds the focus and the selection moves with the keys.
 */
public class TabListView extends ListView {

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the selected status of the tabs shown. */
    public void U() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TabItemWidget) getChildAt(i)).setSelectedStatus(false);
        }
    }

    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(null, view, position, id);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                listener.onNothingSelected(null);
            }
        });
    }

    public void setSelectionFromTop(int position) {
        setSelection(position);
    }

    public void setItemHeight(int height) {
    }

    public void setDisableParentFocusSearch(boolean disable) {
    }
}
