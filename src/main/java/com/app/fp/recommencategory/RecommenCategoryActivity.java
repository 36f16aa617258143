/*
 * Builds the recommended-category screen. Its root FocusManagerLayout gets the same focus
 * animation, drawable and search setup as the ranking page. A category grid section is bound to
 * that root and a menu section to its own view, and both are run by a SubjectOneKeyPage presenter.
 * Each key press goes to the grid section's onKeyNavigate before normal handling.
 */
package com.app.fp.recommencategory;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import app.applist.RecommendCategoryView;
import app.applist.SubjectOneKeyPage;

import unnamed.BaseController2;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.MenuSection;

public class RecommenCategoryActivity extends EagleBaseActivity {

    private RecommendCategoryView categoryGridSection;
    private MenuSection menuSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommen_category);

        // The root view must be a FocusManagerLayout, or this cast throws.
        FocusManagerLayout fml = (FocusManagerLayout) findViewById(R.id.recommen_root_view);
        fml.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1f,1.1f,0,1.0f));
        fml.setFocusDrawable(new FocusDrawable(this, 2131165215));
        fml.setFocusSearchPreFocusFirst(false);

        menuSection = new MenuSection();
        menuSection.bindView(findViewById(R.id.view_recommen_category_menu));
        categoryGridSection = new RecommendCategoryView();
        categoryGridSection.bindView(findViewById(R.id.recommen_root_view));

        presenter.addSections(new BaseController2[]{categoryGridSection, menuSection});
        presenter.start();
    }

    @Override
    public void initPresenter() {
        presenter = new SubjectOneKeyPage();
        presenter.attach(this);
    }

    /**
     * The grid section sees every key code first, but its result is ignored, so the superclass
     * still handles the key and decides the return value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        categoryGridSection.onKeyNavigate(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
