/*
 * Each public load builds a relative path with its text values escaped by Uri.encode, pairs it
 * with a Parser for the expected JSON shape, and passes both to request. request runs the HTTP GET
 * and the parse on a shared cached thread pool, then posts the result, or null on failure, to the
 * main looper. items turns any array of app objects into AppData.AppItem, so every list result
 * shares one field mapping.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.app.fp.R;
import com.lib.entry.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the store's data from its server (R.string.server_base_url) off the main thread and
 * reports each answer, turned into AppData, to the callback on the main thread.
 */
public class CommonListLoader {

    /**
     * A cached pool adds a thread per concurrent request and reuses idle ones, so several pages
     * can load at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Turns the decoded body into the result type; a JSONException from a missing required key
     * fails the whole load.
     */
    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /** A rank list (key "rank_video_count", ...) or a recommend subject, as an AppData.Page. */
    public static void load(DataLoader.LoadCallback callback, String id) {
        // Uri.encode escapes the id, so a space in it is sent as %20.
        request(callback, "page?id=" + Uri.encode(id), new Parser<AppData.Page>() {
            @Override
            public AppData.Page parse(JSONObject json) throws JSONException {
                AppData.Page page = new AppData.Page();
                // title and items are required; a body lacking either makes the callback report
                // failure.
                page.title = json.getString("title");
                page.items = items(json.getJSONArray("items"));
                return page;
            }
        });
    }

    /** The categories of a type within a subject, as an ArrayList of AppData.CategoryItem. */
    public static void load(DataLoader.LoadCallback callback, String type, String subject) {
        request(callback, "categories?type=" + Uri.encode(type) + "&subject=" + Uri.encode(subject),
                new Parser<ArrayList<AppData.CategoryItem>>() {
                    @Override
                    public ArrayList<AppData.CategoryItem> parse(JSONObject json) throws JSONException {
                        JSONArray array = json.getJSONArray("categories");
                        ArrayList<AppData.CategoryItem> categories = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            AppData.CategoryItem category = new AppData.CategoryItem();
                            // Each category needs both id and name; one missing key fails the
                            // whole list.
                            category.id = array.getJSONObject(i).getString("id");
                            category.name = array.getJSONObject(i).getString("name");
                            categories.add(category);
                        }
                        return categories;
                    }
                });
    }

    /** Page pageIndex (from 0) of a category's apps, pageSize a page, as an AppData.AppPage. */
    public static void loadAppList(DataLoader.LoadCallback callback, String category, String subCategory,
            String sort, int pageIndex, int pageSize) {
        // Page index and size are appended as plain numbers; only the text values go through
        // Uri.encode.
        request(callback, "apps?category=" + Uri.encode(category) + "&subcate=" + Uri.encode(subCategory)
                + "&sort=" + Uri.encode(sort) + "&page=" + pageIndex + "&size=" + pageSize,
                new Parser<AppData.AppPage>() {
                    @Override
                    public AppData.AppPage parse(JSONObject json) throws JSONException {
                        AppData.AppPage page = new AppData.AppPage();
                        page.totalCount = json.getInt("totalCount");
                        page.pageCount = json.getInt("pageCount");
                        page.appList = items(json.getJSONArray("appList"));
                        return page;
                    }
                });
    }

    /** The hot-search items of a search type, as an AppData.HotResult. */
    public static void loadCache(DataLoader.LoadCallback callback, String searchType) {
        request(callback, "hot?type=" + Uri.encode(searchType), new Parser<AppData.HotResult>() {
            @Override
            public AppData.HotResult parse(JSONObject json) throws JSONException {
                AppData.HotResult result = new AppData.HotResult();
                // Only items is filled; keyword and the kind lists stay null for a hot-search
                // result.
                result.items = items(json.getJSONArray("items"));
                return result;
            }
        });
    }

    /** A subject's background and apps, as an AppData.SubjectInfo. */
    public static void loadSubjectDetail(DataLoader.LoadCallback callback, String subjectCode) {
        request(callback, "subject?code=" + Uri.encode(subjectCode), new Parser<AppData.SubjectInfo>() {
            @Override
            public AppData.SubjectInfo parse(JSONObject json) throws JSONException {
                AppData.SubjectInfo subject = new AppData.SubjectInfo();
                subject.backgroundUrl = json.getString("backgroundUrl");
                subject.apps = items(json.getJSONArray("apps"));
                return subject;
            }
        });
    }

    /** The apps matching a keyword, all and by kind, as an AppData.HotResult. */
    public static void search(DataLoader.LoadCallback callback, String keyword) {
        request(callback, "search?keyword=" + Uri.encode(keyword), new Parser<AppData.HotResult>() {
            @Override
            public AppData.HotResult parse(JSONObject json) throws JSONException {
                AppData.HotResult result = new AppData.HotResult();
                result.keyword = json.getString("keyword");
                // All four lists must be present in the answer, even when empty, or the search
                // fails.
                result.allList = items(json.getJSONArray("allList"));
                result.videoList = items(json.getJSONArray("videoList"));
                result.gameList = items(json.getJSONArray("gameList"));
                result.otherList = items(json.getJSONArray("otherList"));
                return result;
            }
        });
    }

    private static <T> void request(final DataLoader.LoadCallback callback, String path, final Parser<T> parser) {
        // The base URL is read on the calling thread and needs App.onCreate to have run; path is
        // appended to it directly.
        final String url = App.getInstance().getString(R.string.server_base_url) + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                try {
                    // Network and parse both run on the pool thread, keeping the main thread free.
                    data = parser.parse(new JSONObject(get(url)));
                } catch (IOException | JSONException e) {
                    LogUtil.log("CommonListLoader", url + ": " + e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final T result = data;
                // Posting to the main looper makes onLoaded run on the main thread whichever pool
                // thread did the work.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // flag is always 0 and the key is the full URL, so a caller can tell its
                        // loads apart by URL.
                        callback.onLoaded(0, url, result != null, result);
                    }
                });
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 5 seconds and each read up to 10; a timeout surfaces as an
        // IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, other 2xx codes included, ends as an IOException naming
            // the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until the stream ends.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Disconnect runs on success and on every exception.
            connection.disconnect();
        }
    }

    private static ArrayList<AppData.AppItem> items(JSONArray array) throws JSONException {
        ArrayList<AppData.AppItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AppData.AppItem item = new AppData.AppItem();
            // packageName is required; optString gives "" and optInt or optLong give 0 for missing
            // fields, so only a missing packageName fails the list.
            item.packageName = json.getString("packageName");
            item.title = json.optString("title");
            item.subtitle = json.optString("subtitle");
            item.category = json.optString("category");
            item.subCategory = json.optString("subCategory");
            item.iconUrl = json.optString("iconUrl");
            item.imageUrl = json.optString("imageUrl");
            item.downloadUrl = json.optString("downloadUrl");
            item.versionName = json.optString("versionName");
            item.versionCode = json.optInt("versionCode");
            item.downloadCount = json.optLong("downloadCount");
            item.size = json.optLong("size");
            item.score = json.optInt("score");
            item.rating = json.optInt("rating");
            String kind = json.optString("kind");
            // Only the exact strings HOT and NEW map to a kind; anything else, "" included, leaves
            // kind null.
            item.kind = "HOT".equals(kind) ? AppData.AppKind.HOT : "NEW".equals(kind) ? AppData.AppKind.NEW : null;
            items.add(item);
        }
        return items;
    }
}
