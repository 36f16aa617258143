// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusFrameLayout extends FrameLayout {

    public FocusFrameLayout(Context context) {
        super(context);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasChildOverlappingRendering(boolean overlapping) {
    }
}
