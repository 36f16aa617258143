// Stand-in for the app store's web server (not available here): a small loopback
// HTTP server whose JSON answers are computed from stubs/server/catalog.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {
    private static final int CHUNK = 16 * 1024;
    private static final String[] TYPES = {"video", "game", "other"};
    private static final Comparator<JSONObject> BY_NAME =
            Comparator.comparing(a -> a.optString("packageName"));
    private static final Comparator<JSONObject> BY_COUNT =
            Comparator.<JSONObject>comparingLong(a -> -a.optLong("downloadCount")).thenComparing(BY_NAME);
    private static final Comparator<JSONObject> BY_DATE =
            Comparator.<JSONObject, String>comparing(a -> a.optString("publishDate")).reversed().thenComparing(BY_NAME);

    private static HttpServer server;
    private static JSONObject catalog;
    private static String base;

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        File file = new File(System.getProperty("user.dir"), "stubs/server/catalog.json");
        JSONObject loaded;
        try {
            loaded = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return; // already started by an earlier sandbox of this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        catalog = loaded;
        base = "http://127.0.0.1:" + s.getAddress().getPort();
        s.createContext("/", StoreServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits daemon-ness from the thread calling start(),
        // so start from a daemon thread: the server never keeps the JVM alive.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JSONObject answer = null;
            if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                JSONObject app = app(path.substring(5, path.length() - 4));
                if (app != null) {
                    apk(ex, app);
                    return;
                }
            } else if (path.equals("/page")) {
                answer = page(param(q, "id"));
            } else if (path.equals("/categories")) {
                answer = categories(param(q, "type"), param(q, "subject"));
            } else if (path.equals("/apps")) {
                answer = apps(param(q, "category"), param(q, "subcate"), param(q, "sort"),
                        Integer.parseInt(param(q, "page")), Integer.parseInt(param(q, "size")));
            } else if (path.equals("/hot")) {
                answer = hot(param(q, "type"));
            } else if (path.equals("/search")) {
                answer = search(param(q, "keyword"));
            } else if (path.equals("/subject")) {
                answer = subject(param(q, "code"));
            }
            if (answer == null) {
                send(ex, 404, error("not found"));
            } else {
                send(ex, 200, answer.toString());
            }
        } catch (IllegalArgumentException e) {
            trySend(ex, 400, error("bad request"));
        } catch (IOException e) {
            // client went away
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            trySend(ex, 500, error("internal error"));
        } finally {
            ex.close();
        }
    }

    private static JSONObject page(String id) throws JSONException {
        for (int i = 0; i < TYPES.length; i++) {
            if (id.equals("rank_" + TYPES[i] + "_count")) {
                List<JSONObject> list = ofType(TYPES[i]);
                list.sort(BY_COUNT);
                String title = new String[] {"视频排行", "游戏排行", "软件排行"}[i];
                return new JSONObject().put("title", title).put("items", out(list.subList(0, Math.min(5, list.size()))));
            }
        }
        JSONObject subject = find(catalog.getJSONArray("subjects"), "id", id);
        if (subject == null) {
            return null;
        }
        return new JSONObject().put("title", subject.getString("title")).put("items", out(listed(subject.getJSONArray("apps"))));
    }

    private static JSONObject categories(String type, String subject) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject c : objects(catalog.getJSONArray("categories"))) {
            if (c.getString("type").equals(type) && (subject.equals("all") || c.getString("subject").equals(subject))) {
                result.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")));
            }
        }
        return new JSONObject().put("categories", result);
    }

    private static JSONObject apps(String type, String subcate, String sort, int page, int size) throws JSONException {
        if (page < 0 || size <= 0 || !(sort.equals("publishdate") || sort.equals("count"))) {
            throw new IllegalArgumentException(sort);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : ofType(type)) {
            if (subcate.equals("all") || a.getString("subCategory").equals(subcate)) {
                list.add(a);
            }
        }
        list.sort(sort.equals("count") ? BY_COUNT : BY_DATE);
        int from = (int) Math.min((long) page * size, list.size());
        int to = Math.min(from + size, list.size());
        return new JSONObject().put("totalCount", list.size())
                .put("pageCount", (list.size() + size - 1) / size)
                .put("appList", out(list.subList(from, to)));
    }

    private static JSONObject hot(String type) throws JSONException {
        JSONArray names = catalog.getJSONObject("hotSearch").optJSONArray(type);
        return names == null ? null : new JSONObject().put("items", out(listed(names)));
    }

    private static JSONObject search(String keyword) throws JSONException {
        String k = keyword.toLowerCase(Locale.ROOT);
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject a : objects(catalog.getJSONArray("apps"))) {
            if (a.getString("title").toLowerCase(Locale.ROOT).contains(k)
                    || a.getString("spell").toLowerCase(Locale.ROOT).contains(k)) {
                matches.add(a);
            }
        }
        matches.sort(BY_COUNT);
        JSONObject result = new JSONObject().put("keyword", keyword).put("allList", out(matches));
        for (String type : TYPES) {
            List<JSONObject> part = new ArrayList<>();
            for (JSONObject a : matches) {
                if (a.getString("category").equals(type)) {
                    part.add(a);
                }
            }
            result.put(type + "List", out(part));
        }
        return result;
    }

    private static JSONObject subject(String code) throws JSONException {
        JSONObject subject = find(catalog.getJSONArray("subjects"), "id", code);
        if (subject == null) {
            return null;
        }
        return new JSONObject().put("backgroundUrl", base + "/image/subject_" + code + ".png")
                .put("title", subject.getString("title"))
                .put("apps", out(listed(subject.getJSONArray("apps"))));
    }

    private static void apk(HttpExchange ex, JSONObject app) throws IOException, JSONException {
        byte[] pattern = ("PK" + app.getString("packageName") + "\n").getBytes(StandardCharsets.UTF_8);
        long size = app.getLong("size");
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
        long end = size - 1;
        if (partial) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            if (start >= size || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(length));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, length);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[CHUNK];
            for (long pos = start; pos <= end; ) {
                int n = (int) Math.min(CHUNK, end - pos + 1);
                for (int i = 0; i < n; i++) {
                    // Unlike a real package download, the body is the UTF-8 bytes of "PK", the
                    // package name and a newline, repeated until the catalog's size field is
                    // reached. Byte i of the whole file is always pattern[i % pattern.length]. So
                    // a ranged request that starts at offset 25 with a 10-byte pattern continues
                    // at pattern[5], exactly as a full download would at that point.
                    buf[i] = pattern[(int) ((pos + i) % pattern.length)];
                }
                out.write(buf, 0, n);
                out.flush();
                pos += n;
                // The pause comes after every 16 KiB chunk except the last. That caps a download
                // at about 16384 bytes per 10 ms, roughly 1.6 MB per second, a limit a real store
                // server would not add.
                if (pos <= end) {
                    Thread.sleep(10); // throttled network
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<JSONObject> ofType(String type) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : objects(catalog.getJSONArray("apps"))) {
            if (a.getString("category").equals(type)) {
                list.add(a);
            }
        }
        return list;
    }

    private static List<JSONObject> listed(JSONArray names) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            JSONObject a = app(names.getString(i));
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    private static JSONObject app(String packageName) throws JSONException {
        return find(catalog.getJSONArray("apps"), "packageName", packageName);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject o : objects(array)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONArray out(List<JSONObject> apps) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject a : apps) {
            JSONObject o = new JSONObject();
            for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
                String key = keys.next();
                o.put(key, a.get(key));
            }
            String name = a.getString("packageName");
            o.put("downloadUrl", base + "/apk/" + name + ".apk");
            // handle serves no /icon/ or /image/ path. So every icon and image URL built here, and
            // the subject background URL, gets the 404 JSON error from this server instead of a
            // picture.
            o.put("iconUrl", base + "/icon/" + name + ".png");
            o.put("imageUrl", base + "/image/" + name + ".png");
            array.put(o);
        }
        return array;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static String error(String message) {
        return "{\"error\":\"" + message + "\"}";
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void trySend(HttpExchange ex, int code, String body) {
        try {
            send(ex, code, body);
        } catch (IOException | RuntimeException e) {
            // headers already sent or client gone
        }
    }
}
