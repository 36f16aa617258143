/*
 * Joins root, path and page, and adds the query after "&" only when it is not empty. Nothing is
 * encoded, so callers pass ready query text.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds route URIs: build("page", "page=detail", "pkg=a") gives fp://com.app.fp.router/page?page=detail&amp;pkg=a.
 */
public class UriBuilder {

    private static final String ROOT = "fp://com.app.fp.router/";

    public static Uri build(String path, String page, String query) {
        return Uri.parse(ROOT + path + "?" + page + (TextUtils.isEmpty(query) ? "" : "&" + query));
    }
}
