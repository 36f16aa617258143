/*
 * Common list screen that sets up the focus animation and highlight on its root
 * FocusManagerLayout. It binds a category panel and an app list page to views, then hands both to
 * the presenter created in initPresenter and starts it. The list page is kept in a field, while
 * the panel exists only as a local in onCreate and inside the presenter.
 */
package com.app.fp.commonlist;

import android.os.Bundle;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import app.applist.AppListPage;
import app.applist.CategoryPanelPresenter;
import app.applist.CommonListPresenter;

import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;

public class CommonListAvtivity extends EagleBaseActivity {

    private AppListPage commonListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        final FocusManagerLayout parentLayout = (FocusManagerLayout) findViewById(R.id.commonlist_root_view);
        parentLayout.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1F, 1.1F, 0.0F, 1.0F));
        parentLayout.setFocusDrawable(new FocusDrawable(this, R.drawable.launcher_focus_shadow));
        parentLayout.setFocusSearchPreFocusFirst(false);
        CategoryPanelPresenter panelPresenter = new CategoryPanelPresenter();
        panelPresenter.bindView(findViewById(R.id.view_common_list_left_view));
        commonListPresenter = new AppListPage();
        commonListPresenter.bindView(findViewById(R.id.commonlist_root_view));
        presenter.addSections( commonListPresenter, panelPresenter );
        presenter.start();
    }

    @Override
    public void initPresenter() {
        // onCreate depends on the presenter created and attached here when it calls addSections
        // and start.
        presenter = new CommonListPresenter();
        presenter.attach(this);
    }

}
