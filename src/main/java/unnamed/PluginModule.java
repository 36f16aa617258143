/*
 * The default module: handleUri does nothing, and open scans the app's own activities for the
 * first one whose "page" meta-data equals the route's page parameter, then starts it with the
 * route as its data. If the package can't be found, this is logged under the plugin name and open
 * returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * A module of pages. open starts the activity whose manifest meta-data "page" names the route's
 * page parameter; it returns false when the module has no such page.
 */
public class PluginModule {

    public void handleUri(Uri uri) {
    }

    public boolean open(Uri uri, Context context, String pluginName) {
        String page = uri.getQueryParameter("page");
        try {
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).activities;
            for (ActivityInfo activity : activities) {
                // A route without a page parameter never matches, and activities without meta-data
                // are skipped.
                if (page != null && activity.metaData != null && page.equals(activity.metaData.getString("page"))) {
                    Intent intent = new Intent().setClassName(context, activity.name).setData(uri);
                    // As in Navigator, a context that is not an Activity needs a new task.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log(pluginName, "no package info: " + e.getMessage());
        }
        return false;
    }
}
