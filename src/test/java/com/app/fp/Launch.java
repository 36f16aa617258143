/*
 * Runs the app once headless under Robolectric with native graphics. It installs the packages from
 * -Dinstalled, opens -Droute and presses each key in -Dkeys. It then prints the current activity,
 * the screen texts, the focused view, the intents sent and the event log lines, and saves the
 * screen as a PNG. The steps run in a fixed order, each one settling the looper, so the output
 * shows the state after all input.
 */
package com.app.fp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test): mvn test -Dtest=Launch [-Dinstalled=pkg:versionCode,...]
 * [-Droute=page=...] [-Dkeys=DPAD_DOWN,DPAD_CENTER,...]. Prints the screen and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        TvHost host = new TvHost();
        // An empty property splits into one empty string, which is skipped; each entry needs the
        // "pkg:versionCode" form, or the split and the parse throw.
        for (String installed : System.getProperty("installed", "").split(",")) {
            if (!installed.isEmpty()) {
                String[] parts = installed.split(":");
                host.install(parts[0], Integer.parseInt(parts[1]));
            }
        }
        host.start();
        // Lets the start finish before a route is opened.
        host.settle();
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            host.open(route);
        }
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                // Whitespace around the key names is trimmed, so "DPAD_DOWN, DPAD_CENTER" also
                // works.
                host.press(key.trim());
            }
        }
        host.settle();

        System.out.println("activity: " + host.current.getClass().getName());
        System.out.println("texts:");
        for (String text : host.texts()) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        View focused = host.focused();
        System.out.println("focus: " + (focused == null ? "none" : focused.getClass().getSimpleName()
                + ((focused.getId() >>> 24) == 0x7f ? " " + focused.getResources().getResourceEntryName(focused.getId()) : "")
                + " " + shown(focused)));
        System.out.println("intents:");
        for (Intent intent : host.intents) {
            System.out.println("  " + intent.toUri(0));
        }
        System.out.println("events:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the two event tags are printed, so other debug output stays out.
            if (item.tag.equals("EventLogger") || item.tag.equals("EventReporter")) {
                System.out.println("  " + item.msg);
            }
        }
        saveScreen(host);
    }

    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        TvHost.collect(view, texts);
        return texts;
    }

    private static void saveScreen(TvHost host) throws Exception {
        View screen = host.current.getWindow().getDecorView();
        // The bitmap is the size of the decor view and is drawn at full size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is showing has its own window, so it is drawn over the screen.
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Aligns the dialog's bottom with the screen's: a 1080-pixel screen and a 300-pixel
            // dialog put it at y 780.
            canvas.translate(0, screen.getHeight() - window.getHeight());
            window.draw(canvas);
        }
        // The path is relative to the working directory, which is the project root under mvn.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
