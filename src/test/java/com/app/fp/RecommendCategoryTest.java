/*
 * Robolectric tests for the recommend category page. With one of six apps installed, the one-key
 * button starts focused, the installed poster shows its badge, and one press queues the other five
 * downloads and shows a toast. A second press sends five install intents, a poster click opens its
 * detail route, and a removal broadcast hides the badge. A second test shows that a package
 * broadcast on a page with no posters changes nothing.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recommend category page and its one-key button. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCategoryTest {

    private final TvHost host = new TvHost();

    private View poster(int index) {
        // The horizontal view's first child holds one child per poster.
        return ((ViewGroup) ((ViewGroup) host.view(R.id.recommen_category_horizontal)).getChildAt(0)).getChildAt(index);
    }

    private String status(int index) {
        return ((TextView) poster(index).findViewById(R.id.applist_poster_app_status)).getText().toString();
    }

    private long installIntents() {
        // Only intents with the APK MIME type count as installs.
        return host.intents.stream().filter(intent -> "application/vnd.android.package-archive".equals(intent.getType())).count();
    }

    @Test
    public void oneKeyQueuesDownloadsThenInstallsThem() {
        // This package is the third poster, index 2, so its badge shows from the start.
        host.install("com.example.video.livetv", 96);
        host.start();
        host.open("page=category&recommend=onekey");
        View oneKey = host.view(R.id.recommen_category_button);
        assertEquals(View.VISIBLE, oneKey.getVisibility());
        assertTrue(oneKey.isFocused());
        assertEquals("1/6", ((TextView) host.view(R.id.recommen_category_currentPosition)).getText().toString());
        View livetvBadge = poster(2).findViewById(R.id.applist_poster_app_status_icon);
        assertEquals(View.VISIBLE, livetvBadge.getVisibility());

        host.press("DPAD_CENTER");
        // The installed poster, index 2, is not queued; only the other five reach the install
        // label.
        host.waitFor("the queued downloads", () -> status(0).equals("点击安装") && status(1).equals("点击安装")
                && status(3).equals("点击安装") && status(4).equals("点击安装") && status(5).equals("点击安装"));
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // Queuing alone sends no install intent.
        assertEquals(0, installIntents());

        host.press("DPAD_CENTER");
        // The second press installs the five finished downloads.
        host.waitFor("the installs", () -> installIntents() == 5);

        // Down moves from the button onto the posters.
        host.press("DPAD_DOWN");
        host.press("DPAD_CENTER");
        Uri detail = host.lastIntent().getData();
        assertEquals("com.example.video.tvplayer", detail.getQueryParameter("pkg"));
        assertEquals("video_video_movie", detail.getQueryParameter("subcate"));
        assertEquals("video", detail.getQueryParameter("category"));

        shadowOf(host.app.getPackageManager()).removePackage("com.example.video.livetv");
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.video.livetv")));
        host.settle();
        // The badge view found before the broadcast is the one hidden, so the poster was updated
        // in place.
        assertEquals(View.INVISIBLE, livetvBadge.getVisibility());

        // Pause, resume and pause again, then stop and destroy, so the package receiver's register
        // and unregister calls are paired.
        host.controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void aPackageBroadcastBeforeAnyPosterIsIgnored() {
        host.start();
        host.open("page=category&recommend=unknown");
        host.install("com.example.video.livetv", 96);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.video.livetv")));
        host.settle();
        // An unknown recommend key loads no posters, and the added-package broadcast adds none.
        assertEquals(0, ((ViewGroup) ((ViewGroup) host.view(R.id.recommen_category_horizontal)).getChildAt(0)).getChildCount());
    }
}
