package com.app.fp.subject;

import android.os.Bundle;
import android.view.View;

import com.app.fp.R;
import com.widget.EagleBaseActivity;

import app.applist.SubjectDetailPresenter;
import app.applist.SubjectDetailView;

import unnamed.BaseController2;

public class SubjectActivity extends EagleBaseActivity {

    @Override
    protected void onCreate (Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_subject_detail);

        // detailView is bound to its panel before it is passed on, and start() runs only after that
        // registration.
        SubjectDetailView detailView = new SubjectDetailView();
        View contentView = findViewById(R.id.subject_panel_view);
        detailView.bindView(contentView);
        presenter.addSections(new BaseController2[]{detailView});

        presenter.start();
    }

    /**
     * Calls super.initPresenter() first, then puts a new SubjectDetailPresenter in field presenter and passes this
     * activity to it.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new SubjectDetailPresenter();
        presenter.attach(this);
    }
}
