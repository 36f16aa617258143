// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.FocusParams;
import unnamed.FocusableView;

public class FocusTextView extends TextView implements FocusableView {

    public FocusTextView(Context context) {
        super(context);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusParams(FocusParams focusParams) {
    }

    public void setDrawFocusAboveContent(boolean above) {
    }
}
