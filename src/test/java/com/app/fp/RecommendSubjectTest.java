/*
 * Opens the summer subject page with one package installed and checks the title, the counter and
 * the installed corner icon. It then moves focus two posters right and opens a detail route, and
 * shows that the last poster's icon follows package added and removed broadcasts. The closing
 * lifecycle run leaves the page and comes back once before it is destroyed.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend subject page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSubjectTest {

    private final TvHost host = new TvHost();

    private View cornerIcon(int poster) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) host.view(R.id.recommen_subject_horizontal)).getChildAt(0);
        // Each poster of the grid has its own corner icon, found by id.
        return grid.getChildAt(poster).findViewById(R.id.subject_small_poster_corner_icon);
    }

    private String counter() {
        return ((TextView) host.view(R.id.recommen_subject_currentPosition)).getText().toString();
    }

    @Test
    public void subjectPostersFollowFocusOpenDetailAndTrackPackages() {
        host.install("com.example.game.racing", 1);
        host.start();
        host.open("page=subject&recommend=summer");
        assertEquals("暑期精选", ((TextView) host.view(R.id.recommen_subject_title)).getText().toString());
        assertEquals("1/8", counter());
        // The racing app was installed before start, so the first poster shows its icon and the
        // second does not.
        assertEquals(View.VISIBLE, cornerIcon(0).getVisibility());
        assertEquals(View.INVISIBLE, cornerIcon(1).getVisibility());

        host.press("DPAD_RIGHT");
        // A single right press moves from the first poster to the third, so the counter reads 3/8.
        assertEquals("3/8", counter());
        host.press("DPAD_CENTER");
        Uri detail = host.lastIntent().getData();
        assertEquals("com.example.video.dramabox", detail.getQueryParameter("pkg"));

        // The last poster follows its package too.
        host.install("com.example.video.cinema", 1);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.video.cinema")));
        host.settle();
        // The eighth poster, index 7, shows its icon once the package has been added.
        assertEquals(View.VISIBLE, cornerIcon(7).getVisibility());
        shadowOf(host.app.getPackageManager()).removePackage("com.example.video.cinema");
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.video.cinema")));
        host.settle();
        assertEquals(View.INVISIBLE, cornerIcon(7).getVisibility());

        // Leaving, coming back and leaving again pairs each registration with one removal.
        host.controller.pause().resume().pause().stop().destroy();
    }
}
