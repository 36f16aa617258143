/*
 * Test harness shared by the test classes. The constructor starts the store server and registers
 * DownloadProvider, and start() opens MainActivity, which open() and press() then drive. After
 * each action settle() runs the main looper and real time until the visible texts stop changing.
 * It then starts this app's activities from the intents the app sent and records every such intent
 * in intents. current and controller point at the activity last started, which view(), texts() and
 * focused() read.
 */
package com.app.fp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.provider.DownloadContract;
import com.download.provider.DownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StoreServer;
import unnamed.Navigator;
import unnamed.UriBuilder;

/**
 * Does the host's part for the start and the tests: the store's server, the downloads
 * provider, the packages on the device, the routes and the remote's keys.
 */
public class TvHost {

    /**
     * Its package name tells settle() which started intents to launch here.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every intent drained in settle(), in order, including those this host went on to start.
     */
    public final List<Intent> intents = new ArrayList<>();
    public Activity current;
    public ActivityController<? extends Activity> controller;

    public TvHost() {
        // A TV is driven with keys, never touched.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // The server's port is taken from the app's own server_base_url, so the two agree.
        StoreServer.start(Uri.parse(app.getString(R.string.server_base_url)).getPort());
        // Registers the downloads provider under its authority, so calls on its content URIs in
        // the tests reach it.
        Robolectric.setupContentProvider(DownloadProvider.class, DownloadContract.AUTHORITY);
    }

    /** Puts a package on the device, with a launcher activity. */
    public void install(String packageName, int versionCode) {
        // The version name is built from the code, 142 giving "142.0".
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The activity packageName.Main with a MAIN/LAUNCHER filter lets the package manager
        // resolve a launch intent for the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Starts the launcher screen. */
    public Activity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        current = controller.get();
        return current;
    }

    /** Opens a route such as "page=download" and follows it to the page it starts. */
    public Activity open(String route) {
        // The page the route starts is launched only in settle(), which then makes it current.
        Navigator.getInstance().open(current, UriBuilder.build("page", route, ""));
        settle();
        return current;
    }

    /** Sends a key as the remote does: down and up; an arrow no view takes moves the focus. */
    public void press(String key) {
        // "DPAD_DOWN" becomes KEYCODE_DPAD_DOWN.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        // While the latest dialog is showing it gets the key, otherwise the current activity does.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing();
        View root = inDialog ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        boolean consumed = inDialog ? dialog.dispatchKeyEvent(down) : current.dispatchKeyEvent(down);
        int direction = direction(code);
        View focused = root.findFocus();
        // Dispatching straight to the activity or dialog only offers the key to views, so an arrow
        // none consumed is turned into a focus move here; OK and other keys get no such step.
        if (!consumed && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (inDialog) {
            dialog.dispatchKeyEvent(up);
        } else {
            current.dispatchKeyEvent(up);
        }
        settle();
    }

    /**
     * Maps an arrow to its View focus direction; 0 marks a key that moves no focus.
     */
    private static int direction(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /**
     * Lets the main thread and the loads run until the screen has stayed the same for a while,
     * then starts the activity of this app that was started last; other intents are kept in
     * intents.
     */
    public void settle() {
        List<String> shown = null;
        int unchanged = 0;
        // At least 12 rounds and at most 80; past 12 it stops once the texts have matched the
        // round before five times. A screen stable from the start stops after 12 rounds, 1.2 s of
        // main-loop time, and one that last changes in round 10 runs through round 15.
        for (int i = 0; i < 80 && (i < 12 || unchanged < 5); i++) {
            // Each round moves the main looper's clock 100 ms, running delayed posts, and the real
            // 40 ms sleep lets background threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // The interrupt flag is put back and the loop goes on.
                Thread.currentThread().interrupt();
            }
            List<String> now = current == null ? new ArrayList<>() : texts();
            // The first round always counts as a change, since shown starts null.
            unchanged = now.equals(shown) ? unchanged + 1 : 0;
            shown = now;
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(next);
            ComponentName component = next.getComponent();
            // Only an explicit intent for this app's package is started; implicit ones such as
            // ACTION_VIEW and those for other packages stay only in intents.
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                controller = Robolectric.buildActivity(activityClass(component), next).setup();
                current = controller.get();
                // The new activity settles in turn, so a page that starts another is followed to
                // the end, and that call also drains the rest of the queue.
                settle();
            }
        }
    }

    /** Settles until the condition holds; fails after 30 settles. */
    public void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked before each settle, so one already true costs none; after 30
        // settles it is checked once more.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    public Intent lastIntent() {
        // Throws IndexOutOfBoundsException when no intent has been recorded yet.
        return intents.get(intents.size() - 1);
    }

    /** True when an event log line holds all the parts. */
    public static boolean logged(String... parts) {
        // All parts must be found in the same line of tag EventLogger; with no parts any logged
        // line matches.
        return ShadowLog.getLogsForTag("EventLogger").stream()
                .anyMatch(log -> Arrays.stream(parts).allMatch(log.msg::contains));
    }

    public <T extends View> T view(int id) {
        // The cast to T happens at the caller; an id not on the current page gives null.
        return current.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName component) {
        try {
            // A class named in the intent that cannot be loaded becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the screen, and in a dialog over it, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // A showing dialog's texts follow the activity's, so a change in the dialog also restarts
        // settle()'s count.
        collect(current.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // A view that is not shown, itself or through a hidden ancestor, is skipped with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank views never change settle()'s comparison.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public View focused() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's window is searched only while it shows, otherwise the activity's; the
        // result is null when nothing has focus.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current.getWindow().getDecorView();
        return root.findFocus();
    }
}
