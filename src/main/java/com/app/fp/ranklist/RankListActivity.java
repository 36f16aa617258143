/*
 * Builds the ranking screen. It first configures the root FocusManagerLayout's focus animation,
 * focus drawable and focus-search option. It then creates three ranking sections and a menu
 * section, binds each one to its view, and registers all four with a RankPageController before
 * starting it. The three ranking sections all bind to the same root view, while the menu binds to
 * its own container.
 */
package com.app.fp.ranklist;

import android.os.Bundle;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import app.applist.GameRankView;
import app.applist.OtherRankView;
import app.applist.RankPageController;
import app.applist.VideoRankView;

import unnamed.BaseController2;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.MenuSection;

public class RankListActivity extends EagleBaseActivity {

    private VideoRankView firstRankSection;
    private GameRankView secondRankSection;
    private OtherRankView thirdRankSection;
    private MenuSection menuSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);

        // The root view in activity_ranklist must be a FocusManagerLayout, or this cast throws.
        FocusManagerLayout fml = (FocusManagerLayout) findViewById(R.id.ranklist_root_view);
        fml.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1f,1.1f,0,1.0f));
        fml.setFocusDrawable(new FocusDrawable(this, 2131165215));
        fml.setFocusSearchPreFocusFirst(false);

        firstRankSection = new VideoRankView();
        firstRankSection.bindView(findViewById(R.id.ranklist_root_view));
        secondRankSection = new GameRankView();
        secondRankSection.bindView(findViewById(R.id.ranklist_root_view));
        thirdRankSection = new OtherRankView();
        thirdRankSection.bindView(findViewById(R.id.ranklist_root_view));
        menuSection = new MenuSection();
        menuSection.bindView(findViewById(R.id.view_rank_list_menu));

        // Every section is bound before it is added, and start is called only after all four are
        // registered.
        presenter.addSections(new BaseController2[]{firstRankSection, secondRankSection, thirdRankSection, menuSection});
        presenter.start();
    }

    /**
     * Creates the RankPageController and attaches this activity to it; onCreate uses the presenter
     * field set here.
     */
    @Override
    public void initPresenter() {
        presenter = new RankPageController();
        presenter.attach(this);
    }
}
