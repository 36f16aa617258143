// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.FocusParams;
import unnamed.FocusableView;

public class FocusImageView extends ImageView implements FocusableView {

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusParams(FocusParams focusParams) {
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
    }
}
