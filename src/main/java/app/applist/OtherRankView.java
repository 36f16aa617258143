/*
 * Shows the "other" ranking as a focus list fed by a RankAppAdapter. bindView finds and configures
 * the list. setData installs a new adapter over the given items, and clicking a row opens that
 * app's detail page through the Navigator, using only the package name.
 */
package app.applist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.BaseController2;
import unnamed.DimenUtils;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class OtherRankView extends BaseController2 {

	private Context context;
	private FocusListView listView;
	private FocusManagerLayout focusLayout;
	private RankAppAdapter adapter;
	private ArrayList<AppData.AppItem> items;

	@Override
	public void bindView(View rootView) {
		super.bindView(rootView);
		this.context = rootView.getContext();
		this.focusLayout = (FocusManagerLayout) rootView;

		listView = (FocusListView) rootView
				.findViewById(R.id.view_rank_list_other);

		listView.setOrientation(1);
		listView.setIgnoreEdge(true);
		listView.setDividerHeight(DimenUtils.dp(10));
	}

	@SuppressWarnings("unchecked")
	public <T> void setData(T data) {
		if (data != null && data instanceof ArrayList<?>) {
			items = (ArrayList<AppData.AppItem>) data;
			adapter = new RankAppAdapter(context, items);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter always shows five rows; the blank ones past the list open nothing.
					if (position < items.size()) {
						openDetail(items.get(position).packageName);
					}
				}
			});
		}
	}

	/**
	 * The detail query carries only the package name; an empty name opens nothing.
	 */
	private void openDetail(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Uri uri = UriBuilder.build("page", "page=detail", "pkg="
					+ packageName);
			Navigator.getInstance().open(context, uri);
		}
	}
}
