// Stand-in for the device's downloads content provider (outside this app on a
// real device): one SQLite table of downloads, fetched over HTTP in the background.
package com.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.download.provider.DownloadContract.Downloads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadProvider extends ContentProvider {

    private static final String TABLE = "downloads";
    private static final String ID_AND_STATUS = Downloads._ID + "=? AND " + Downloads.STATUS + "=?";
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    private static final int CHUNK = 16 * 1024;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(DownloadContract.AUTHORITY, "downloads", DOWNLOADS);
        MATCHER.addURI(DownloadContract.AUTHORITY, "downloads/#", DOWNLOAD_ID);
    }

    private DbHelper helper;
    private ExecutorService executor;
    private final Set<Long> running = Collections.synchronizedSet(new HashSet<Long>());

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        executor = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        String order = TextUtils.isEmpty(sortOrder) ? Downloads._ID + " ASC" : sortOrder;
        Cursor c = helper.getReadableDatabase()
                .query(TABLE, projection, where, selectionArgs, null, null, order);
        c.setNotificationUri(getContext().getContentResolver(), Downloads.CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (v.getAsInteger(Downloads.STATUS) == null) {
            v.put(Downloads.STATUS, DownloadContract.STATUS_PENDING);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, v);
        if (id < 0) {
            return null;
        }
        notifyChange();
        if (v.getAsInteger(Downloads.STATUS) == DownloadContract.STATUS_PENDING) {
            start(id);
        }
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        List<Long> ids = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        Cursor c = db.query(TABLE, new String[] {Downloads._ID, Downloads.DATA},
                where, selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                paths.add(c.getString(1));
            }
        } finally {
            c.close();
        }
        int count = db.update(TABLE, values, where, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        Integer status = values.getAsInteger(Downloads.STATUS);
        Long current = values.getAsLong(Downloads.CURRENT_BYTES);
        boolean restart = status != null && status == DownloadContract.STATUS_PENDING
                && current != null && current == 0;
        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            if (restart && paths.get(i) != null) {
                new File(paths.get(i)).delete();
            }
            if (statusOf(id) == DownloadContract.STATUS_PENDING) {
                start(id);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        List<String> paths = new ArrayList<>();
        Cursor c = db.query(TABLE, new String[] {Downloads.DATA},
                where, selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        int count = db.delete(TABLE, where, selectionArgs);
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != DOWNLOAD_ID) {
            return selection;
        }
        String byId = Downloads._ID + "=?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /** The selection's arguments, after the row id of a row URI. */
    private String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != DOWNLOAD_ID) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static String[] idAndStatus(long id, int status) {
        return new String[] {String.valueOf(id), String.valueOf(status)};
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
    }

    /** Status of the row, or -1 if it is gone. */
    private int statusOf(long id) {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {Downloads.STATUS},
                Downloads._ID + "=?", new String[] {String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Updates the row only while it is still running; false if it was paused or deleted. */
    private boolean updateRunning(long id, ContentValues v) {
        int n = helper.getWritableDatabase().update(TABLE, v, ID_AND_STATUS,
                idAndStatus(id, DownloadContract.STATUS_RUNNING));
        if (n > 0) {
            notifyChange();
        }
        return n > 0;
    }

    private void start(final long id) {
        if (!running.add(id)) {
            return; // already running; it re-checks the row when it stops
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(id);
                } finally {
                    running.remove(id);
                    int status = statusOf(id);
                    if (status == -1) {
                        new File(getContext().getFilesDir(), "downloads/" + id + ".apk").delete();
                    } else if (status == DownloadContract.STATUS_PENDING) {
                        start(id);
                    }
                }
            }
        });
    }

    private void download(long id) {
        String url;
        long current;
        long total;
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[] {Downloads.URI, Downloads.CURRENT_BYTES, Downloads.TOTAL_BYTES},
                ID_AND_STATUS, idAndStatus(id, DownloadContract.STATUS_PENDING), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return;
            }
            url = c.getString(0);
            current = c.getLong(1);
            total = c.getLong(2);
        } finally {
            c.close();
        }

        File file = new File(getContext().getFilesDir(), "downloads/" + id + ".apk");
        file.getParentFile().mkdirs();
        ContentValues v = new ContentValues();
        v.put(Downloads.DATA, file.getAbsolutePath());
        v.put(Downloads.STATUS, DownloadContract.STATUS_RUNNING);
        int n = helper.getWritableDatabase().update(TABLE, v, ID_AND_STATUS,
                idAndStatus(id, DownloadContract.STATUS_PENDING));
        if (n == 0) {
            return;
        }
        notifyChange();

        HttpURLConnection conn = null;
        try {
            // What is really on disk is what counts (the db may lag a chunk behind).
            long have = file.exists() ? Math.min(Math.max(current, 0), file.length()) : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0 && have == total) {
                v = new ContentValues();
                v.put(Downloads.CURRENT_BYTES, have);
                v.put(Downloads.STATUS, DownloadContract.STATUS_SUCCESS);
                updateRunning(id, v);
                return;
            }
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == 206 && have > 0;
            if (append) {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.setLength(have);
                } finally {
                    raf.close();
                }
            } else {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            total = length >= 0 ? have + length : -1;
            v = new ContentValues();
            v.put(Downloads.CURRENT_BYTES, have);
            v.put(Downloads.TOTAL_BYTES, total);
            if (!updateRunning(id, v)) {
                return;
            }

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[CHUNK];
                int r;
                while ((r = in.read(buf)) != -1) {
                    out.write(buf, 0, r);
                    have += r;
                    v = new ContentValues();
                    v.put(Downloads.CURRENT_BYTES, have);
                    if (total >= 0 && have > total) {
                        total = have;
                    }
                    if (total >= 0) {
                        v.put(Downloads.TOTAL_BYTES, total);
                    }
                    if (!updateRunning(id, v)) {
                        return; // paused, restarted or deleted
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            v = new ContentValues();
            v.put(Downloads.CURRENT_BYTES, have);
            v.put(Downloads.TOTAL_BYTES, have);
            v.put(Downloads.STATUS, DownloadContract.STATUS_SUCCESS);
            updateRunning(id, v);
        } catch (IOException | RuntimeException e) {
            v = new ContentValues();
            v.put(Downloads.STATUS, DownloadContract.STATUS_ERROR);
            updateRunning(id, v);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Downloads.DATA + " TEXT, "
                    + Downloads.URI + " TEXT, "
                    + Downloads.TITLE + " TEXT, "
                    + Downloads.PACKAGE_NAME + " TEXT, "
                    + Downloads.ICON_URL + " TEXT, "
                    + Downloads.TOTAL_BYTES + " INTEGER DEFAULT -1, "
                    + Downloads.CURRENT_BYTES + " INTEGER DEFAULT 0, "
                    + Downloads.STATUS + " INTEGER DEFAULT " + DownloadContract.STATUS_PENDING + ", "
                    + Downloads.VERSION_STRING + " TEXT, "
                    + Downloads.VERSION_CODE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
