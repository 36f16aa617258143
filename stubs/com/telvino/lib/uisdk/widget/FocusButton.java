// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.FocusParams;
import unnamed.FocusableView;

public class FocusButton extends Button implements FocusableView {

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusParams(FocusParams focusParams) {
    }

    public void setFocusPadding(Rect padding) {
    }
}
