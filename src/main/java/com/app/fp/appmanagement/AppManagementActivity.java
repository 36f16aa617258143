/*
 * App-management screen that sets up the focus animation and highlight on its root
 * FocusManagerLayout. It then binds a menu section and a list page to views, hands both to the
 * presenter and starts it. The presenter comes from initPresenter, which must have run before
 * onCreate reaches addSections. Key presses go to the list page before normal key handling.
 */
package com.app.fp.appmanagement;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import app.applist.AppManagementPage;
import app.applist.TopMenuShortcutPresenter;

import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.MenuSection;

public class AppManagementActivity extends EagleBaseActivity {

    private MenuSection menuSection;
    private AppManagementPage listPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmanagement);

        final FocusManagerLayout parentLayout = (FocusManagerLayout) findViewById(R.id.appmanagement_root_view);
        parentLayout.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1F, 1.1F, 0.0F, 1.0F));
        parentLayout.setFocusDrawable(new FocusDrawable(this, 2131165215));
        parentLayout.setFocusSearchPreFocusFirst(false);

        menuSection = new MenuSection();
        menuSection.bindView(findViewById(R.id.view_appmanagement_menu));

        listPresenter = new AppManagementPage();
        // The list page is bound to the whole root view, while the menu section binds only to its
        // own menu view.
        listPresenter.bindView( findViewById(R.id.appmanagement_root_view));

        presenter.addSections(listPresenter, menuSection);
        presenter.start();
    }

    @Override
    public void initPresenter() {
        presenter = new TopMenuShortcutPresenter();
        presenter.attach(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list page sees every key-down before the superclass handles it, and its return value
        // does not affect the result.
        listPresenter.handleDpadKey(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
