/*
 * Wires the top menu entries inside the bound view to page routes and marks one entry as selected.
 * bindView keeps the view and attaches the click listeners, so it must run before either setter,
 * because both search that kept view. Each click sends a route through the Navigator set up by
 * init.
 */
package unnamed;

import android.view.View;

import com.app.fp.R;
import com.widget.TopMenuShortcutEntranceView;

/**
 * The top menu of a page: its entries open the download and app management pages, and the
 * entry of the page it sits on is marked.
 */
public class MenuSection extends BaseController2 {

    private View entranceView;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        entranceView = view;
        bindEntry(R.id.top_menu_download, "page=download");
        bindEntry(R.id.top_menu_app_management, "page=appManagement");
    }

    private void bindEntry(int id, final String page) {
        entranceView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().open(v.getContext(), UriBuilder.build("page", page, ""));
            }
        });
    }

    public void setEntranceType(TopMenuShortcutEntranceView.EntranceType type) {
        // Only marks the entry; no other entry is cleared here.
        entranceView.findViewById(type.entryId).setSelected(true);
    }

    public void setShortcutType(TopMenuShortcutEntranceView.ShortcutType type) {
        entranceView.findViewById(type.entryId).setSelected(true);
    }
}
