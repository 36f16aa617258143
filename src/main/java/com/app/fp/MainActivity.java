package com.app.fp;

import android.app.Activity;
import android.os.Bundle;

import com.lib.core.acti.BaseActivity;
import com.lib.entry.App;

import unnamed.BaseController;
import unnamed.BasePresenter;
import unnamed.Navigator;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903040);

        // Navigator is initialized with the application instance after the content view is set.
        Navigator.init(App.getInstance());
    }

    public void createStartupTask() {
        // Every StartupTask method is empty, so this controller binds and starts nothing.
        controller = new StartupTask();
    }

    class StartupTask extends BaseController<BasePresenter> {

        @Override
        public void addPresenters(BasePresenter... presenters) {
        }

        @Override
        public void bind(Activity activity) {
        }

        @Override
        public void start() {
        }
    }
}
