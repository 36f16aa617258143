/*
 * Builds the search screen from three sections: results, hot searches and keyboard. Each is bound
 * to its own view in activity_search and registered, in that order, with a SearchActivityPresenter
 * that is then started.
 */
package com.app.fp.search;

import android.os.Bundle;

import com.app.fp.R;
import com.widget.EagleBaseActivity;

import app.applist.HotSearchController;
import app.applist.KeyBoardController;
import app.applist.SearchActivityPresenter;
import app.applist.SearchResultPresenter;

import unnamed.BaseController2;

public class SearchActivity extends EagleBaseActivity{

    private HotSearchController hotSection;
    private KeyBoardController keyboardSection;
    private SearchResultPresenter resultSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        resultSection = new SearchResultPresenter();
        resultSection.bindView(findViewById(R.id.search_result));
        hotSection = new HotSearchController();
        hotSection.bindView(findViewById(R.id.search_hot));
        keyboardSection = new KeyBoardController();
        keyboardSection.bindView(findViewById(R.id.search_keyboard));

        // All three sections are bound before registration, and start runs only after they are
        // added.
        presenter.addSections(new BaseController2[]{resultSection, hotSection, keyboardSection});
        presenter.start();
    }

    /**
     * Creates the SearchActivityPresenter and attaches this activity; onCreate uses the presenter
     * set here.
     */
    @Override
    public void initPresenter() {
        presenter = new SearchActivityPresenter();
        presenter.attach(this);
    }
}
