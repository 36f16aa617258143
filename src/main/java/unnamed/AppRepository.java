/*
 * Static helpers that compare the store's version codes with what the package manager reports,
 * list user-installed apps as AppEntry objects, and format sizes, counts and percents for display.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What this device has installed, and the number formats the pages show.
 */
public class AppRepository {

    /**
     * INSTALLED when the device has the package at versionCode or newer, UPDATE when it has an
     * older one, NOT_INSTALLED otherwise.
     */
    @SuppressWarnings("deprecation")
    public static AppData.AppKind getAppKind(Context context, String packageName, int versionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // With the device at versionCode 5 and the store at 7 this gives UPDATE; a device at 7
            // or higher gives INSTALLED.
            return info.versionCode < versionCode ? AppData.AppKind.UPDATE : AppData.AppKind.INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is the only case that reaches NOT_INSTALLED.
            return AppData.AppKind.NOT_INSTALLED;
        }
    }

    public static boolean needsInstall(Context context, String packageName, int versionCode) {
        // True for both UPDATE and NOT_INSTALLED.
        return getAppKind(context, packageName, versionCode) != AppData.AppKind.INSTALLED;
    }

    /** Whole percent of total done; 0 while the total is unknown. */
    public static int getPercent(long total, long current) {
        // Total 200 and current 50 give 25; the result is truncated, so 199 of 200 gives 99.
        return total > 0 ? (int) (current * 100 / total) : 0;
    }

    /** 1536 gives "1.5KB", 3145728 gives "3.0MB". */
    public static String formatSize(long bytes) {
        // Boundaries: 1023 gives "1023B", 1048576 gives "1.0MB"; Locale.US keeps the decimal mark
        // a dot.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }

    /** 9999 gives "9999", 12500 gives "1.3万". */
    public static String formatCount(long count) {
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000f);
    }

    /**
     * The apps the user installed: system apps and this store are left out.
     */
    public static List<AppData.AppEntry> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppData.AppEntry> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Skips entries without application info, system apps, and this store's own package.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppData.AppEntry entry = new AppData.AppEntry();
            entry.setIcon(app.loadIcon(pm));
            entry.setLabel(String.valueOf(app.loadLabel(pm)));
            entry.setPackageName(info.packageName);
            entry.setVersionName(info.versionName);
            // The size is that of the package's APK file; a missing sourceDir gives "0B".
            entry.size = formatSize(app.sourceDir == null ? 0 : new File(app.sourceDir).length());
            apps.add(entry);
        }
        return apps;
    }

    /** The version of this plugin's package. */
    public static String getPluginVersion(String pluginName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty version when the package manager does not know this package.
            return "";
        }
    }
}
