/*
 * Static init builds one Navigator and publishes it only after every plugin module has loaded, so
 * getInstance returns null before init and after a failed init. open offers a route to each module
 * in the order it was registered, calling handleUri first and then open, and stops at the first
 * module that returns true. The memory map is static and shared by every caller, so values stored
 * with put are read back through getMemory.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Router. init registers the plugin modules that the manifest names (application meta-data
 * "plugin.&lt;name&gt;" = module class); open hands a route to them, and a route none of them opens
 * leaves as an ACTION_VIEW intent for the device. Pages read their route back from the memory.
 */
public class Navigator {

    private static final String PLUGIN_PREFIX = "plugin.";
    private static final Map<String, Object> memory = new HashMap<>();
    private static Navigator instance;

    /**
     * A LinkedHashMap keeps the registration order, which is the order open tries the modules in.
     */
    private final Map<String, PluginModule> modules = new LinkedHashMap<>();

    public static void init(Application application) {
        Navigator navigator = new Navigator();
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the manifest has no meta-data, metaData is null; the exception that follows is
            // wrapped below like any other failure.
            for (String key : metaData.keySet()) {
                if (key.startsWith(PLUGIN_PREFIX)) {
                    Constructor<?> constructor = Class.forName(metaData.getString(key)).getDeclaredConstructor();
                    // Lets a module class whose no-argument constructor is not public still be
                    // created.
                    constructor.setAccessible(true);
                    // Drops the prefix, so the key "plugin.games" registers the module under the
                    // name "games".
                    navigator.modules.put(key.substring(PLUGIN_PREFIX.length()), (PluginModule) constructor.newInstance());
                }
            }
        } catch (Exception e) {
            // A missing class, a missing no-argument constructor or a class that is not a
            // PluginModule all end init here, before instance is set.
            throw new IllegalStateException("cannot register the plugin modules", e);
        }
        instance = navigator;
    }

    public static Navigator getInstance() {
        return instance;
    }

    public static Map<String, Object> getMemory() {
        return memory;
    }

    public void put(String key, Object value) {
        memory.put(key, value);
    }

    public void open(Context context, Uri uri) {
        for (Map.Entry<String, PluginModule> entry : modules.entrySet()) {
            entry.getValue().handleUri(uri);
            if (entry.getValue().open(uri, context, entry.getKey())) {
                return;
            }
        }
        // Reached only when no module returned true.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity can start an activity only in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
