/*
 * Connects an AppManagementPage with a MenuSection. bindPages takes them from the views array in
 * that order and sets the menu's shortcut type. initFromRouter starts loading apps with a null
 * argument. Resume goes to the menu, and destroy goes to both parts.
 */
package app.applist;

import android.app.Activity;

import com.widget.TopMenuShortcutEntranceView;

import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.MenuSection;

public class TopMenuShortcutPresenter extends BaseController {

    private AppManagementPage contentPresenter;
    private MenuSection menuSection;

    @Override
    public void bindPages(BaseController2[] views) {
        // views[0] must be an AppManagementPage and views[1] a MenuSection, or the casts throw.
        contentPresenter = (AppManagementPage) views[0];
        menuSection = (MenuSection) views[1];
        menuSection.setShortcutType(TopMenuShortcutEntranceView.ShortcutType.APP_MANAGEMENT);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void initFromRouter() {
        contentPresenter.loadApps(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        menuSection.onResume();
    }

    @Override
    public void onDestroy() {
        // Both parts are torn down once, on destroy, so the list's receiver is unregistered once.
        super.onDestroy();
        menuSection.onDestroy();
        contentPresenter.onDestroy();
    }
}
