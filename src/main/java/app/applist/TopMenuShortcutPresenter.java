package app.applist;

import android.app.Activity;

import com.widget.TopMenuShortcutEntranceView;

import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.MenuSection;

/**
 * The views must arrive as AppManagementPage at index 0 and MenuSection at index 1. Any other
 * order throws ClassCastException.
 */
public class TopMenuShortcutPresenter extends BaseController {

    private AppManagementPage contentPresenter;
    private MenuSection shortcutHelper;

    @Override
    public void attachView(BaseController2[] views) {
        contentPresenter = (AppManagementPage) views[0];
        shortcutHelper = (MenuSection) views[1];
        shortcutHelper.setShortcutType(TopMenuShortcutEntranceView.ShortcutType.APP_MANAGEMENT);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void init() {
        // Apps load once per init, with a null argument.
        contentPresenter.loadApps(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        shortcutHelper.onResume();
    }

    @Override
    public void onStop() {
        // Both parts are torn down on stop, not on destroy.
        super.onStop();
        shortcutHelper.onDestroy();
        contentPresenter.onDestroy();
    }
}
