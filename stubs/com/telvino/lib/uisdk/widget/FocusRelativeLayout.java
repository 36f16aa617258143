// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.FocusParams;
import unnamed.FocusableView;

public class FocusRelativeLayout extends RelativeLayout implements FocusableView {

    protected FocusParams focusParams;
    protected Rect focusPadding = new Rect();

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusParams(FocusParams focusParams) {
        this.focusParams = focusParams;
    }

    public FocusParams getFocusParams() {
        return focusParams;
    }

    public void setFocusPadding(Rect padding) {
        focusPadding.set(padding);
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        focusPadding.set(left, top, right, bottom);
    }

    public Rect getPaddingRect() {
        return focusPadding;
    }

    public Rect getItemRect() {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    public boolean isFocusBlocked() {
        return false;
    }

    public boolean isLeaveBlocked() {
        return false;
    }

    public void setDrawFocusAboveContent(boolean above) {
    }
}
