/*
 * Calls CommonListLoader.load with a page key the store does not know, and waits until the
 * callback has run once. It checks that exactly one result came back, reporting failure with null
 * data, and that it arrived on the main looper's thread.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonListLoader;
import unnamed.DataLoader;

/** The store loader's failure path: a bad answer reports no success and no data, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private final TvHost host = new TvHost();

    @Test
    public void badAnswerReportsFailureOnTheMainThread() {
        final List<Object[]> results = new ArrayList<>();
        CommonListLoader.load(new DataLoader.LoadCallback() {
            @Override
            public <T> void onLoaded(int flag, String key, boolean success, T data) {
                // Records the thread as well, so the test can tell where the callback ran.
                results.add(new Object[]{success, data, Thread.currentThread()});
            }
        }, "no_such_page");
        host.waitFor("the answer", () -> !results.isEmpty());
        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertNull(results.get(0)[1]);
        // The same Thread object as the main looper's, not merely one with the same name.
        assertSame(Looper.getMainLooper().getThread(), results.get(0)[2]);
    }
}
