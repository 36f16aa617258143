/*
 * Robolectric tests that drive the app through TvHost: packages are installed, the app is started,
 * routes are opened and D-pad keys are pressed, and then view texts, launched intents and
 * selection states are checked. The first test follows the installed-apps list through focus,
 * launch, uninstall, and package added and removed broadcasts. The second checks which top menu
 * entry each page marks and that menu clicks move between pages.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fp.appmanagement.AppManagementActivity;
import com.app.fp.download.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App management, and the top menu's shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class AppManagementTest {

    private final TvHost host = new TvHost();

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private int rows() {
        // The widget's first child holds one child per app row, so its child count is the number
        // of rows shown.
        return ((ViewGroup) ((ViewGroup) host.view(R.id.appmanagement_applist_horizontalwidget)).getChildAt(0)).getChildCount();
    }


    @Test
    public void installedAppsListRunUninstallAndFollowPackageBroadcasts() {
        // Installed before start so that the page's first load already lists both apps.
        host.install("com.example.a", 3);
        host.install("com.example.b", 7);
        host.start();
        host.open("page=appManagement");
        assertEquals("已安装应用（2）", text(R.id.text_appmanagement_content));
        assertEquals("1/2", text(R.id.view_appmanagement_currentPosition));

        // Down moves from the first row to the second, and the counter follows from 1/2 to 2/2.
        host.press("DPAD_DOWN");
        assertEquals("2/2", text(R.id.view_appmanagement_currentPosition));
        host.press("DPAD_CENTER");
        // Two centre presses on the second row end in a launch intent for that row's package.
        host.press("DPAD_CENTER");
        assertEquals("com.example.b", host.lastIntent().getComponent().getPackageName());
        host.press("DPAD_CENTER");
        host.press("DPAD_RIGHT");
        // Centre, right and centre reach the uninstall action, which sends ACTION_DELETE with a
        // package: URI.
        host.press("DPAD_CENTER");
        assertEquals(Intent.ACTION_DELETE, host.lastIntent().getAction());
        assertEquals("package:com.example.b", host.lastIntent().getDataString());

        host.install("com.example.c", 1);
        // The package is installed before the broadcast, so the list refresh it triggers finds
        // three apps; settle lets the receiver and the redraw run.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.c")));
        host.settle();
        assertEquals(3, rows());
        assertEquals("已安装应用（3）", text(R.id.text_appmanagement_content));

        // Removed from the package manager before the broadcast, so the refresh no longer sees it.
        shadowOf(host.app.getPackageManager()).removePackage("com.example.a");
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
        host.settle();
        assertEquals(2, rows());
        assertEquals("已安装应用（2）", text(R.id.text_appmanagement_content));

        // Leaving, coming back and leaving again removes the package receiver once.
        host.controller.pause().stop().restart().start().resume().pause().stop().destroy();
    }

    @Test
    public void menuMarksThePageOwnEntryAndOpensTheOthers() {
        host.start();
        host.open("page=download");
        // The download page marks only its own entry.
        assertTrue(host.view(R.id.top_menu_download).isSelected());
        assertFalse(host.view(R.id.top_menu_app_management).isSelected());

        host.view(R.id.top_menu_app_management).performClick();
        host.settle();
        assertTrue(host.current instanceof AppManagementActivity);
        assertTrue(host.view(R.id.top_menu_app_management).isSelected());
        assertFalse(host.view(R.id.top_menu_download).isSelected());

        // The rank list page marks neither entry, yet its menu still opens the download page.
        host.open("page=rankList");
        assertFalse(host.view(R.id.top_menu_download).isSelected());
        host.press("DPAD_UP");
        host.press("DPAD_CENTER");
        assertTrue(host.current instanceof DownloadActivity);
    }
}
