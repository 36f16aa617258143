/*
 * Plain data holders filled by CommonListLoader from the server's JSON and by AppRepository from
 * the package manager; pages read their public fields directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's data as the pages use it.
 */
public class AppData {

    /**
     * HOT and NEW are the store's tags of an app (AppItem.kind); the others its install state
     * on this device (AppItem.appKind). UPDATE: installed, but older than the store's version.
     */
    public enum AppKind {
        HOT, NEW, INSTALLED, UPDATE, NOT_INSTALLED
    }

    public static class AppItem {
        public String packageName;
        public String title;
        public String subtitle;
        public String category;
        public String subCategory;
        public String iconUrl;
        public String imageUrl;
        public String downloadUrl;
        public String versionName;
        public int versionCode;
        public long downloadCount;
        public long size;
        public int score;
        public int rating;
        /**
         * Set from the JSON's kind string: HOT, NEW, or null for anything else.
         */
        public AppKind kind;
        /**
         * Left unset by the JSON parsing in CommonListLoader.
         */
        public AppKind appKind;
        /** Set by the subject page: 6 once the app was installed, -1 once it was removed. */
        public int installState;
    }

    /** A titled list of apps: a rank list or a recommend subject. */
    public static class Page {
        public String title;
        public ArrayList<AppItem> items;
    }

    /** One page of a category's app list. */
    public static class AppPage {
        public ArrayList<AppItem> appList;
        public int totalCount;
        public int pageCount;
    }

    public static class CategoryItem {
        public String id;
        public String name;
    }

    /** Hot-search items, or the search result for keyword grouped by kind. */
    public static class HotResult {
        public String keyword;
        public List<AppItem> items;
        /**
         * allList and the three kind lists are filled by a search, items by a hot-search load;
         * each load leaves the other fields null.
         */
        public List<AppItem> allList;
        public List<AppItem> videoList;
        public List<AppItem> gameList;
        public List<AppItem> otherList;
    }

    public static class SubjectInfo {
        public String backgroundUrl;
        public List<AppItem> apps;
    }

    /** An app installed on this device. */
    public static class AppEntry {
        private Drawable icon;
        private String label;
        private String packageName;
        private String versionName;
        /**
         * Package-private so AppRepository can store the already formatted APK size, such as
         * "3.0MB".
         */
        String size;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        /**
         * Returns the label loaded from the package manager through setLabel.
         */
        public String getName() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getSize() {
            return size;
        }
    }
}
