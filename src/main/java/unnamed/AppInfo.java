/*
 * Shared instance that reads this app's version name for event logs; it needs App.onCreate to have
 * run, since it uses App.getInstance().
 */
package unnamed;

import com.lib.entry.App;

/**
 * Facts about this app for the event logs.
 */
public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    public String getVersionName() {
        return AppRepository.getPluginVersion("fp", App.getInstance());
    }
}
