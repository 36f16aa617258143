/*
 * Custom layout that inflates a content text and a horizontal poster list, and gives the list a
 * grid layout manager with span 3 and orientation 0 plus scaled spacing values. All three
 * constructors run the same setup, so the child views exist however the view is created. Callers
 * then supply the list adapter and a text that is formatted into a string resource.
 */
package com.app.fp.appmanagement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusGridLayoutManager;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.widget.HorizontalPosterWidget;

import unnamed.DimenUtils;

public class AppManagementView extends FocusRelativeLayout {

    private FocusTextView contentText;
    private HorizontalPosterWidget posterWidget;

    public AppManagementView( Context context) {
        super(context);
        initView(context);
    }

    public AppManagementView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppManagementView( Context context,  AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        DimenUtils.scaleView(this); // 屏幕自适应
        // With attachToRoot set to true, the layout's children become children of this view, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_app_management_list, this, true);
        contentText = (FocusTextView) findViewById(R.id.text_appmanagement_content);
        posterWidget = (HorizontalPosterWidget) findViewById(R.id.appmanagement_applist_horizontalwidget);
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(context, 3);
        layoutManager.setOrientation(0);
        posterWidget.setLayoutManager(layoutManager);
        // All four values go through DimenUtils.scale, so they follow the same screen scaling as
        // the rest of the view.
        posterWidget.setRecyclerViewAttr(DimenUtils.scale(100), DimenUtils.scale(40), DimenUtils.scale(30), DimenUtils.scale(40));
        posterWidget.setCloseAnimations();
    }

    public void setAdapter(FocusRecyclerView.Adapter appManagerAdapter) {
        posterWidget.setAdapter(appManagerAdapter);
    }

    public void setTextViewContent(String txt) {
        // The resource string is used as the format pattern and txt as its only argument; if the
        // pattern has no format specifier, txt does not appear.
        contentText.setText(String.format(getResources().getString(R.string.text_app_content_title), txt));
    }
}
