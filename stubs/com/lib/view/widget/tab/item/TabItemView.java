// Stand-in for the image and tab widgets of an outside UI library: a plain framework widget with the members this app calls.
package com.lib.view.widget.tab.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab's text: the selected tab shows the selected colour, the others the normal one.
 */
public class TabItemView extends TextView implements TabItemWidget.OnDrawAnimationListener,
        TabItemWidget.OnItemModeChangeListener {

    private int selectedColor;
    private int normalColor;

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColors(int focusedColor, int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onItemModeChange(boolean selected) {
        setTextColor(selected ? selectedColor : normalColor);
    }

    @Override
    public void onDrawAnimation(float progress) {
    }
}
