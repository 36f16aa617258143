/*
 * Checks how the app starts and how a route is resolved. TvHost starts MainActivity and opens a
 * route through the Navigator. Its settle() then either launches this app's activity named by the
 * started intent or only records an intent meant for elsewhere.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.app.fp.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.Navigator;

/** The start and routing. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    private final TvHost host = new TvHost();

    @Test
    public void launcherScreenOpensWithTheRouterReady() {
        MainActivity main = (MainActivity) host.start();
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        // Starting MainActivity must leave the Navigator singleton in place, since every
        // TvHost.open() goes through getInstance().
        assertNotNull(Navigator.getInstance());
    }

    @Test
    public void routeOpensItsPageWithTheUriStoredFirst() {
        host.start();
        host.open("page=search&searchType=game");
        assertTrue(host.current instanceof SearchActivity);
        // The whole route Uri, query included, is kept in the Navigator's memory under this key,
        // and it equals the data of the intent that started the page.
        Uri stored = (Uri) Navigator.getMemory().get("com.app.fp.router.MEMORY_SEARCH_VALUE");
        assertEquals("game", stored.getQueryParameter("searchType"));
        assertEquals(stored, host.current.getIntent().getData());
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream()
                .anyMatch(log -> log.msg.equals("eagle_app_plugin_version=1.0")));
    }

    @Test
    public void routeToAPageThisAppLacksLeavesAsAViewIntent() {
        MainActivity main = (MainActivity) host.start();
        host.open("page=detail&pkg=com.example.a");
        Intent intent = host.lastIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.example.a", intent.getData().getQueryParameter("pkg"));
        // That intent names no activity of this app, so settle() only records it and the launcher
        // screen stays current.
        assertSame(main, host.current);
    }
}
