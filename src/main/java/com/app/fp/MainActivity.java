/*
 * Entry activity that sets its layout, initializes the Navigator with the application instance,
 * and installs a controller whose section, attach and start hooks all do nothing.
 */
package com.app.fp;

import android.app.Activity;
import android.os.Bundle;

import com.widget.EagleBaseActivity;
import com.lib.entry.App;

import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.Navigator;

public class MainActivity extends EagleBaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903040);

        Navigator.init(App.getInstance());
    }

    public void initPresenter() {
        // Only creates the controller; unlike the other activities here, it does not attach it.
        presenter = new StartupTask();
    }

    class StartupTask extends BaseController<BaseController2> {

        @Override
        public void addSections(BaseController2... presenters) {
        }

        @Override
        public void attach(Activity activity) {
        }

        @Override
        public void start() {
        }
    }
}
