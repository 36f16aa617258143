/*
 * Checks the subject detail page opened by route. It covers the list of apps, the label and action
 * of each item's install button as downloads finish or versions differ, and the load error. It
 * also covers DownloadStatusCache reading rows from cursors shaped like the downloads provider's.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.provider.DownloadContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.applist.DownloadStatusCache;
import app.applist.SubjectDetailAdapter;
import unnamed.ApkDownloadManager;

/** The subject detail page, its install button and the download state it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailTest {

    private final TvHost host = new TvHost();

    /**
     * Children are the laid-out item views, so child position item matches list position item only
     * while the list has not scrolled.
     */
    private String label(int item) {
        ViewGroup list = host.view(R.id.subject_detail_recycler_view);
        return ((TextView) list.getChildAt(item).findViewById(R.id.subject_detail_item_app_install_text_view)).getText().toString();
    }



    @Test
    public void buttonDownloadsTheAppAndFollowsTheDownload() {
        host.start();
        host.open("page=subjectDetail&subjectCode=kids&subjectName=kids");
        assertEquals(5, ((ViewGroup) host.view(R.id.subject_detail_recycler_view)).getChildCount());
        // Nothing is installed or downloaded yet, so the first app offers 下载 (download).
        assertEquals("下载", label(0));

        host.press("DPAD_DOWN");
        host.press("DPAD_CENTER");
        // The download runs in the downloads provider against the store server on background
        // threads, so this settles until the label turns to 安装 (install).
        host.waitFor("the download", () -> label(0).equals("安装"));
        assertTrue(TvHost.logged("subjectDetail_click", "\"clickContent\":\"download\"", "com.example.video.cartoon"));
        assertTrue(TvHost.logged("subjectDetail_download", "\"result\":\"success\""));
        // OK on 安装 hands the finished file to an intent of the APK type.
        host.press("DPAD_CENTER");
        assertEquals("application/vnd.android.package-archive", host.lastIntent().getType());

        host.press("DPAD_UP");
        host.press("DPAD_CENTER");
        // OK on the item itself routes to the app's detail page, carrying its subcategory.
        Uri detail = host.lastIntent().getData();
        assertEquals("com.example.video.cartoon", detail.getQueryParameter("pkg"));
        assertEquals("video_kids_cartoon", detail.getQueryParameter("subcate"));

        // Pausing the page logs the subject's click event with a duration.
        host.controller.pause();
        assertTrue(TvHost.logged("subjectDetail_click", "\"subjectCode\":\"kids\"", "\"duration\""));
    }

    @Test
    public void installedAppsOpenAndOlderOnesOfferTheUpdate() {
        // install() registers each package with a launcher activity, so OK on an installed app
        // starts it; cartoon at version 142 shows 打开 (open) and babylearn at version 1 shows 点击更新
        // (update).
        host.install("com.example.video.cartoon", 142);
        host.install("com.example.video.babylearn", 1);
        host.start();
        host.open("page=subjectDetail&subjectCode=kids&subjectName=kids");
        assertEquals("打开", label(0));
        assertEquals("点击更新", label(1));
        host.press("DPAD_DOWN");
        host.press("DPAD_CENTER");
        assertEquals("com.example.video.cartoon", host.lastIntent().getComponent().getPackageName());
    }

    @Test
    public void unknownSubjectShowsTheLoadError() {
        host.start();
        host.open("page=subjectDetail&subjectCode=nope&subjectName=nope");
        // An unknown subject code ends in the 专题加载失败 (subject failed to load) toast.
        assertEquals("专题加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusCacheReadsNewRowsAndMarksAFinishedDownload() {
        ApkDownloadManager converter = ApkDownloadManager.getInstance(host.app);
        // Columns as the cache reads them: row id, file path, package and provider status.
        String[] columns = {"_id", "_data", "package_name", "status"};
        MatrixCursor running = new MatrixCursor(columns);
        running.addRow(new Object[]{7L, null, "a", DownloadContract.STATUS_RUNNING});
        DownloadStatusCache cache = new DownloadStatusCache();
        // Package a gets list position 0 first; loadDownloads then takes its row, reading provider
        // status 192 as 2 and keeping row id 7.
        cache.putQueryPosition("a", 0);
        cache.loadDownloads(running, converter);
        assertEquals(2, cache.getStatus("a"));
        assertEquals(7L, cache.getDownloadId("a"));

        MatrixCursor done = new MatrixCursor(columns);
        done.addRow(new Object[]{7L, "/downloads/7.apk", "a", DownloadContract.STATUS_SUCCESS});
        done.addRow(new Object[]{8L, null, "b", DownloadContract.STATUS_PAUSED});
        SubjectDetailAdapter adapter = new SubjectDetailAdapter(host.app, new ArrayList<>());
        // refreshStatuses updates a, which it already knows, to 8 with extra flags 64 and the file
        // path, but does not add b, which stays -1.
        cache.refreshStatuses(done, converter, adapter);
        assertEquals(8, cache.getStatus("a"));
        assertEquals(64, cache.getExtraFlags("a"));
        assertEquals("/downloads/7.apk", cache.getDataPath("a"));
        assertEquals(-1, cache.getStatus("b"));

        // Only loadDownloads adds new rows: b's paused status 193 becomes 4, and a keeps 8.
        cache.loadDownloads(done, converter);
        assertEquals(4, cache.getStatus("b"));
        assertEquals(8, cache.getStatus("a"));
        running.close();
        done.close();
    }
}
