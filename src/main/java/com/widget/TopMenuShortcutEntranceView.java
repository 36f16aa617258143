/*
 * Inflates the top menu layout into this LinearLayout; the two enums map each entry to its view id
 * in that layout.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.fp.R;

/**
 * The top menu's entries: the download page and the app management page.
 */
public class TopMenuShortcutEntranceView extends LinearLayout {

    public enum EntranceType {
        DOWNLOAD(R.id.top_menu_download);

        public final int entryId;

        EntranceType(int entryId) {
            this.entryId = entryId;
        }
    }

    public enum ShortcutType {
        APP_MANAGEMENT(R.id.top_menu_app_management);

        public final int entryId;

        ShortcutType(int entryId) {
            this.entryId = entryId;
        }
    }

    public TopMenuShortcutEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views under this LinearLayout, so the ids held by
        // the enums are found among its children.
        LayoutInflater.from(context).inflate(R.layout.view_top_menu_shortcut, this, true);
    }
}
