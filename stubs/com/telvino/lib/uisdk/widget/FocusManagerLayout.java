// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;

public class FocusManagerLayout extends RelativeLayout {

    public FocusManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationSetter(FocusAnimationSetter setter) {
    }

    public void setFocusDrawable(FocusDrawable drawable) {
    }

    public void setFocusSearchPreFocusFirst(boolean preFocusFirst) {
    }

    /** Gives view the focus, or gives it once the view is on screen; null is ignored. */
    public void setFocusedView(final View view, int direction) {
        if (view != null && !view.requestFocus()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                }
            });
        }
    }
}
