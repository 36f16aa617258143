/*
 * Caches download rows from a Cursor by package name, so list rows can read status, download id,
 * data path and extra flags without querying again. loadDownloads walks the cursor backwards from
 * its last row and reads only as many rows as exceed the number of entries already cached. Entries
 * whose converted status is 1, 2, 4 or 16 also go into queuedDownloads. refreshStatuses rereads
 * those queued entries at their saved cursor positions, updates their status and flags, and tells
 * the adapter to redraw each row whose package has a position stored through putQueryPosition.
 * Lookups return -1, or an empty path, for an empty name or a package that is not cached.
 */
package app.applist;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.StatusConverter;

public class DownloadStatusCache {
    /**
     * Adapter row of each package. refreshStatuses only notifies packages found here, so positions
     * must be put before a refresh can redraw a row.
     */
    private HashMap<String, Integer> queryPositions = new HashMap();//应用pkg和位置映射
    /**
     * All cached entries. A later row for the same package replaces the earlier entry, so size()
     * counts distinct packages, not rows read.
     */
    private HashMap<String, DownloadInfo> downloadInfos = new HashMap();
    /**
     * Holds the same DownloadInfo objects as downloadInfos, so changes made in refreshStatuses
     * show through both maps.
     */
    private HashMap<String, DownloadInfo> queuedDownloads = new HashMap();

    public void putQueryPosition(String packageName, int position) {
        this.queryPositions.put(packageName, position);
    }

    public int size() {
        return this.downloadInfos == null ? 0 : this.downloadInfos.size();
    }

    public boolean loadDownloads(Cursor cursor, StatusConverter converter) {
        // moveToLast also places the cursor for the backward walk. A null or empty cursor returns
        // false and leaves the cache unchanged.
        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToLast()) {
            LogUtil.log("SubjectDetail", "cursor is invalidate !!");
            return false;
        }
        // With 10 rows and 7 cached packages, offset is 3, so rows 9, 8 and 7 are read. When
        // size() is already at least the row count, the loop is skipped but true is still
        // returned.
        int offset = cursor.getCount() - size();
        for (int i = 0; i < offset; i++) {
            String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            if (!TextUtils.isEmpty(packageName)) {
                DownloadInfo info = new DownloadInfo();
                // refreshStatuses later moves the cursor it is given back to this position to read
                // the status again.
                info.cursorPosition = cursor.getPosition();
                info.downloadId = cursor.getLong(cursor.getColumnIndex("_id"));
                int status = converter.convert(cursor.getInt(cursor.getColumnIndex("status")));
                info.downloadStatus = status;
                info.dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                this.downloadInfos.put(packageName, info);
                LogUtil.log("SubjectDetail", String.format("queryOffset=%d,  cursorPosition=%d, downloadId=%d, downloadStatus=%d",
                        offset, info.cursorPosition, info.downloadId, info.downloadStatus));
                // Only these four converted statuses are tracked for later refresh. Other rows are
                // cached but never refreshed.
                if (converter != null && (1 == status || 2 == status || 16 == status || 4 == status)) {
                    LogUtil.log("SubjectDetail", "add to downloadQueue !! bean is " + info);
                    this.queuedDownloads.put(packageName, info);
                }
            }
            // Steps back once per iteration, even when the row was skipped for an empty package
            // name.
            cursor.moveToPrevious();
        }
        return true;
    }

    /**
     * Returns -1 for an empty name or an uncached package.
     */
    public int getStatus(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadInfo downloadInfo = this.downloadInfos.get(packageName);
            if (downloadInfo != null) {
                return downloadInfo.downloadStatus;
            }
        }
        return -1;
    }

    public String getDataPath(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadInfo downloadInfo = this.downloadInfos.get(packageName);
            if (downloadInfo != null) {
                return downloadInfo.dataPath;
            }
        }
        return "";
    }

    public long getDownloadId(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadInfo downloadInfo = this.downloadInfos.get(packageName);
            if (downloadInfo != null) {
                return downloadInfo.downloadId;
            }
        }
        return -1;
    }

    public boolean contains(String packageName) {
        // Has no empty-name check. loadDownloads never stores an empty name, so an empty name
        // gives false.
        return this.downloadInfos.containsKey(packageName);
    }

    public int getExtraFlags(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadInfo downloadInfo = this.downloadInfos.get(packageName);
            if (downloadInfo != null) {
                return downloadInfo.extraFlags;
            }
        }
        return -1;
    }

    /**
     * For each queued package that has a stored position, when the adapter is not null, it rereads
     * the status and notifies that row. The row is notified even when the cursor is null and
     * nothing was reread.
     */
    public void refreshStatuses(Cursor cursor, StatusConverter converter, SubjectDetailAdapter adapter) {
        for (Map.Entry<String, DownloadInfo> entry : this.queuedDownloads.entrySet()) {
            if (entry != null) {
                String packageName = entry.getKey();
                if (!TextUtils.isEmpty(packageName)) {
                    Integer position = this.queryPositions.get(packageName);
                    if (position != null && adapter != null) {
                        DownloadInfo downloadInfo = this.downloadInfos.get(packageName);
                        if (cursor != null) {
                            cursor.moveToPosition(downloadInfo.cursorPosition);
                            int newStatus = converter.convert(cursor.getInt(cursor.getColumnIndex("status")));
                            // A change from 2 to 8 sets extraFlags to 64 and reads the data path
                            // again. A change from 32 to 8 sets 128 and keeps the path. Any other
                            // change only replaces the status and keeps any earlier flag.
                            if (2 == downloadInfo.downloadStatus && newStatus == 8) {
                                downloadInfo.extraFlags = 64;
                                downloadInfo.dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                            } else if (32 == downloadInfo.downloadStatus && newStatus == 8) {
                                downloadInfo.extraFlags = 128;
                            }
                            downloadInfo.downloadStatus = newStatus;
                        }
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Mutable record shared by both maps. extraFlags stays 0 until refreshStatuses sets it.
     */
    public static class DownloadInfo {
        public int cursorPosition;
        public long downloadId;
        public int downloadStatus;
        public int extraFlags;
        public String dataPath;

        @Override
        public String toString() {
            return String.format("cursorPosition=%d， downloadId=%d， downloadStatus=%d",
                    this.cursorPosition, this.downloadId, this.downloadStatus);
        }
    }
}
