/*
 * Base activity whose subclasses build their presenter in initPresenter during onCreate; every
 * later lifecycle callback and key event is then forwarded to that presenter.
 */
package com.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.BaseController;

/**
 * Base of the pages: creates the page's presenter in onCreate through initPresenter, and hands
 * it the activity's lifecycle and key events.
 */
public class EagleBaseActivity extends Activity {

    protected BaseController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * Subclasses must assign presenter here, because onResume, onPause, onStop, onDestroy and
     * dispatchKeyEvent all call it.
     */
    public void initPresenter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The presenter sees the key first; the activity's own dispatch runs only when no section
        // consumed it.
        return presenter.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
