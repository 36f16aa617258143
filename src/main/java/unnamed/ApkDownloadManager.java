/*
 * Drives APK downloads through the downloads provider's content URI: Request gathers the columns,
 * enqueue inserts a row, and pause, resume, restart and remove update or delete rows by id.
 * queryTask reads a package's newest row back, and convert turns the provider's status into the
 * flag values 1, 2, 4, 8 and 16 that callers compare against. One instance is shared, bound to the
 * application context.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.download.provider.DownloadContract;
import com.download.provider.DownloadContract.Downloads;

import java.io.File;

/**
 * Queues, pauses, resumes, restarts and removes APK downloads in the device's downloads
 * provider, and reads their state back.
 */
public class ApkDownloadManager implements StatusConverter {

    private static ApkDownloadManager instance;
    private final Context context;
    private final ContentResolver resolver;

    private ApkDownloadManager(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public static synchronized ApkDownloadManager getInstance(Context context) {
        // A new instance is built only when the given context's application context differs from
        // the stored one; passing an Activity still reuses it, because only the application
        // context is kept.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApkDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Queues a download; returns its id, or -1 when the provider refused it. */
    public long enqueue(Request request) {
        Uri row = resolver.insert(Downloads.CONTENT_URI, request.values);
        // parseId reads the new row's id from the last path segment of the returned URI.
        return row == null ? -1 : ContentUris.parseId(row);
    }

    public void addTask(String packageName, String title, String versionName, int versionCode, String url,
            String iconUrl, boolean visible, boolean autoInstall) {
        enqueue(new Request(Uri.parse(url)).setPackageName(packageName).setTitle(title).setIconUrl(iconUrl)
                .setVersion(versionName, versionCode));
    }

    /**
     * The newest download of a package: id -1 when there is none; path set only when it is done
     * and its file is there.
     */
    public TaskInfo queryTask(String packageName, boolean visible, boolean autoInstall) {
        TaskInfo info = new TaskInfo();
        // Rows are sorted by id descending, so the first row is the most recently inserted
        // download of the package.
        Cursor cursor = resolver.query(Downloads.CONTENT_URI,
                new String[]{Downloads._ID, Downloads.DATA, Downloads.STATUS},
                Downloads.PACKAGE_NAME + "=?", new String[]{packageName}, Downloads._ID + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info.id = cursor.getLong(0);
                String path = cursor.getString(1);
                // A path is reported only for a successful download (convert gives 8) whose file
                // still exists; a deleted file leaves path null while id stays set.
                if (convert(cursor.getInt(2)) == 8 && path != null && new File(path).exists()) {
                    info.path = path;
                }
            }
            cursor.close();
        }
        return info;
    }

    public void pauseDownload(long... ids) {
        setStatus(ids, DownloadContract.STATUS_PAUSED, false);
    }

    public void resumeDownload(long... ids) {
        // Resume and restart both put the row back to pending; restart in addition zeroes the byte
        // count.
        setStatus(ids, DownloadContract.STATUS_PENDING, false);
    }

    public void restartDownload(long... ids) {
        setStatus(ids, DownloadContract.STATUS_PENDING, true);
    }

    public void remove(long... ids) {
        for (long id : ids) {
            resolver.delete(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null, null);
        }
    }

    private void setStatus(long[] ids, int status, boolean fromStart) {
        ContentValues values = new ContentValues();
        values.put(Downloads.STATUS, status);
        // Zeroing CURRENT_BYTES is what makes a restart begin from the first byte instead of
        // continuing.
        if (fromStart) {
            values.put(Downloads.CURRENT_BYTES, 0);
        }
        // Each id is updated on its own; an empty id list changes nothing.
        for (long id : ids) {
            resolver.update(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), values, null, null);
        }
    }

    @Override
    public int convert(int status) {
        switch (status) {
            case DownloadContract.STATUS_PENDING:
                return 1;
            case DownloadContract.STATUS_RUNNING:
                return 2;
            case DownloadContract.STATUS_PAUSED:
                return 4;
            case DownloadContract.STATUS_SUCCESS:
                return 8;
            default:
                // Any status at or above STATUS_ERROR becomes 16; unlisted statuses below it
                // become 0.
                return status >= DownloadContract.STATUS_ERROR ? 16 : 0;
        }
    }

    public static class TaskInfo {
        /**
         * Stays -1 when the package has no download row.
         */
        public long id = -1;
        public String path;
    }

    public static class Request {
        /**
         * Read directly by enqueue as the inserted row's values; each setter overwrites its column
         * and returns this for chaining.
         */
        final ContentValues values = new ContentValues();

        public Request(Uri uri) {
            values.put(Downloads.URI, uri.toString());
        }

        public Request setPackageName(String packageName) {
            values.put(Downloads.PACKAGE_NAME, packageName);
            return this;
        }

        public Request setTitle(CharSequence title) {
            // A null title is stored as a null column rather than the text "null".
            values.put(Downloads.TITLE, title == null ? null : title.toString());
            return this;
        }

        public Request setIconUrl(String iconUrl) {
            values.put(Downloads.ICON_URL, iconUrl);
            return this;
        }

        public Request setVersion(String versionName, int versionCode) {
            values.put(Downloads.VERSION_STRING, versionName);
            values.put(Downloads.VERSION_CODE, versionCode);
            return this;
        }
    }
}
