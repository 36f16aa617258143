// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.view.ViewGroup;

public class AbsListView {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
