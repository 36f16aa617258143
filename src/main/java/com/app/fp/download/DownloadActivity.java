/*
 * Builds the download screen by inflating its layout, wrapping the menu view in a MenuSection,
 * registering that section with the presenter and starting it. The presenter used here is the
 * DownloadListPage that initPresenter creates and attaches to this activity.
 */
package com.app.fp.download;

import android.os.Bundle;

import com.app.fp.R;
import com.widget.EagleBaseActivity;

import app.applist.DownloadListPage;

import unnamed.BaseController2;
import unnamed.MenuSection;

public class DownloadActivity extends EagleBaseActivity {

    private MenuSection menuSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        menuSection = new MenuSection();
        // The section is bound to its view before the presenter receives it.
        menuSection.bindView(findViewById(R.id.view_download_menu));
        presenter.addSections(new BaseController2[]{menuSection});
        presenter.start();
    }

    @Override
    public void initPresenter() {
        presenter = new DownloadListPage();
        presenter.attach(this);
    }
}
