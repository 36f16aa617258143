// Stand-in for the device's downloads content provider contract (lives outside
// this app on a real device); only what the app uses is declared here.
package com.download.provider;

import android.net.Uri;

public final class DownloadContract {

    public static final String AUTHORITY = "com.download.provider";

    /** Values of the status column. Anything >= 400 is a failure. */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_ERROR = 400;

    private DownloadContract() {
    }

    public static final class Downloads {

        public static final Uri CONTENT_URI = Uri.parse("content://com.download.provider/downloads");

        public static final String _ID = "_id";
        /** Path of the downloaded file. */
        public static final String DATA = "_data";
        /** URL to fetch. */
        public static final String URI = "uri";
        public static final String TITLE = "title";
        public static final String PACKAGE_NAME = "package_name";
        public static final String ICON_URL = "icon_url";
        public static final String TOTAL_BYTES = "total_bytes";
        public static final String CURRENT_BYTES = "current_bytes";
        public static final String STATUS = "status";
        public static final String VERSION_STRING = "version_string";
        public static final String VERSION_CODE = "version_code";

        private Downloads() {
        }
    }
}
