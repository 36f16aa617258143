// Stand-in for the image and tab widgets of an outside UI library: a plain framework widget with the members this app calls.
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
