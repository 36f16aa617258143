/*
 * Robolectric tests for the download manager page. Downloads are queued through
 * ApkDownloadManager, one of them is paused, and the page's rows, count text and per-row menu are
 * checked. The menu installs a finished download as an APK intent, resumes a paused one and
 * deletes a row. A second test checks how provider statuses map to page codes, with an unknown
 * status counted as failed.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.provider.DownloadContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.ApkDownloadManager;

/** The download manager page, and the status codes it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {

    private final TvHost host = new TvHost();

    private long enqueue(String packageName, String title) {
        // Points at the server base URL plus apk/<package>.apk, so each package has its own file.
        String url = host.app.getString(R.string.server_base_url) + "apk/" + packageName + ".apk";
        return ApkDownloadManager.getInstance(host.app).enqueue(new ApkDownloadManager.Request(Uri.parse(url))
                .setPackageName(packageName).setTitle(title).setVersion("1.0", 1));
    }

    private String row(int index, int id) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) host.view(R.id.view_download_poster)).getChildAt(0);
        // Returns null when the row doesn't exist, which is how a deleted row is detected.
        return rows.getChildCount() <= index ? null
                : ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    private String count() {
        return ((TextView) host.view(R.id.view_download_list_count)).getText().toString();
    }

    @Test
    public void rowsShowTheirDownloadsAndTheMenuActsOnThem() {
        host.start();
        enqueue("com.example.other.speedtest", "网络测速");
        // Paused straight after it is queued, so the second row starts as paused.
        ApkDownloadManager.getInstance(host.app).pauseDownload(enqueue("com.example.video.cinema", "极光影院"));
        host.open("page=download");
        // Waits until the first download has finished and its row shows the install label.
        host.waitFor("the first download", () -> "点击安装".equals(row(0, R.id.app_status)));
        assertEquals("共2个下载任务", count());
        assertEquals("网络测速", row(0, R.id.app_title));
        assertEquals("极光影院", row(1, R.id.app_title));
        assertEquals("已暂停", row(1, R.id.app_status));

        host.press("DPAD_CENTER");
        // Centre on a finished row opens a menu whose last two texts are install and delete.
        assertEquals("[安装, 删除]", host.texts().subList(host.texts().size() - 2, host.texts().size()).toString());
        host.press("DPAD_CENTER");
        Intent install = host.lastIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent uses the APK MIME type and points at a file that is not empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);

        host.press("DPAD_RIGHT");
        // On the paused row the menu's first focused action is resume.
        host.press("DPAD_CENTER");
        assertEquals("继续", ((TextView) host.focused()).getText().toString());
        host.press("DPAD_CENTER");
        // Waits until the resumed download finishes.
        host.waitFor("the resumed download", () -> "点击安装".equals(row(1, R.id.app_status)));

        host.press("DPAD_LEFT");
        host.press("DPAD_CENTER");
        host.press("DPAD_RIGHT");
        assertEquals("删除", ((TextView) host.focused()).getText().toString());
        // Deleting the second row leaves one task, and the remaining download moves up to row 0.
        host.press("DPAD_CENTER");
        host.waitFor("the deleted row", () -> row(1, R.id.app_title) == null);
        assertEquals("共1个下载任务", count());
        assertEquals("极光影院", row(0, R.id.app_title));
    }

    @Test
    public void providerStatusesConvertToTheCodesThePagesTest() {
        ApkDownloadManager manager = ApkDownloadManager.getInstance(host.app);
        assertEquals(1, manager.convert(DownloadContract.STATUS_PENDING));
        assertEquals(2, manager.convert(DownloadContract.STATUS_RUNNING));
        assertEquals(4, manager.convert(DownloadContract.STATUS_PAUSED));
        assertEquals(8, manager.convert(DownloadContract.STATUS_SUCCESS));
        assertEquals(16, manager.convert(DownloadContract.STATUS_ERROR));
        // 503 matches none of the named statuses and ends up with the failed code, 16.
        assertEquals(16, manager.convert(503));
    }
}
