/*
 * Builds the recommended-subject screen. It uses the same focus animation, drawable and search
 * setup on its root FocusManagerLayout, a subject grid section bound to that root, and a menu
 * section. It runs them through a RecommendOnekeyPresenter, and it applies ViewStyler to both the
 * activity and its window's decor view before starting. Each key press is forwarded to the grid
 * section before normal handling.
 */
package com.app.fp.recommensubject;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import app.applist.RecommendOnekeyPresenter;
import app.applist.RecommendSubjectView;

import unnamed.BaseController2;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.MenuSection;
import unnamed.ViewStyler;

public class RecommenSubjectActivity extends EagleBaseActivity {

    private RecommendSubjectView subjectGridSection;
    private MenuSection menuSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommen_subject);

        // The root view must be a FocusManagerLayout, or this cast throws.
        FocusManagerLayout fml = (FocusManagerLayout) findViewById(R.id.recommen_subject_root_view);
        fml.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1f, 1.1f, 0, 1.0f));
        fml.setFocusDrawable(new FocusDrawable(this, 2131165215));
        fml.setFocusSearchPreFocusFirst(false);

        menuSection = new MenuSection();
        menuSection.bindView(findViewById(R.id.view_recommen_subject_menu));
        subjectGridSection = new RecommendSubjectView();
        subjectGridSection.bindView(findViewById(R.id.recommen_subject_root_view));

        presenter.addSections(new BaseController2[]{subjectGridSection, menuSection});

        // Styling is applied after the sections are bound and registered but before start, to the
        // activity and then to the whole decor view tree.
        ViewStyler.applyToActivity(this);
        ViewStyler.applyToView(this.getWindow().getDecorView());

        presenter.start();
    }

    @Override
    public void initPresenter() {
        presenter = new RecommendOnekeyPresenter();
        presenter.attach(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The grid's result is ignored; the superclass still handles the key and supplies the
        // return value.
        subjectGridSection.onKeyNavigate(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
