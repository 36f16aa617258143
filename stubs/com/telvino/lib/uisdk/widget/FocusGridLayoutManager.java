// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;

/**
 * Lays a FocusRecyclerView out in spanCount rows (orientation 0, horizontal) or spanCount
 * columns (orientation 1, vertical).
 */
public class FocusGridLayoutManager {

    final int spanCount;
    int orientation = 1;

    public FocusGridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
