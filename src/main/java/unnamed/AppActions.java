/*
 * Static helpers that start the system's launch and uninstall activities for a package, and hand
 * installs to PackageInstallService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.services.PackageInstallService;

/**
 * Runs, uninstalls and installs apps through the device's intents.
 */
public class AppActions {

    public static void runApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Nothing happens when the package has no launchable activity.
        if (launch != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void install(Context context, String path) {
        PackageInstallService.install(context, path);
    }
}
