// Stand-in for the image and tab widgets of an outside UI library: a plain framework widget with the members this app calls.
package com.lib.view.widget.tab.item;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.FocusDrawable;
import unnamed.FocusParams;

/**
 * One tab: tells its item view when it becomes the selected tab or stops being it.
 */
public class TabItemWidget extends FrameLayout {

    private OnItemModeChangeListener modeListener;

    public interface OnDrawAnimationListener {
        void onDrawAnimation(float progress);
    }

    public interface OnItemModeChangeListener {
        void onItemModeChange(boolean selected);
    }

    public TabItemWidget(Context context) {
        super(context);
    }

    public void setSelectedStatus(boolean selected) {
        if (modeListener != null) {
            modeListener.onItemModeChange(selected);
        }
    }

    public void setOnItemModeChangeListener(OnItemModeChangeListener listener) {
        modeListener = listener;
    }

    public void setOnDrawAnimationListener(OnDrawAnimationListener listener) {
    }

    public void setFocusDrawable(FocusDrawable drawable) {
    }

    public void setFocusParams(FocusParams params) {
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
    }

    public void setFocusAnimationDirection(boolean direction) {
    }
}
