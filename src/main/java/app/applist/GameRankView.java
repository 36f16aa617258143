/*
 * Shows the game ranking as a focus list fed by a RankAppAdapter. A loading view stays visible
 * until data arrives. bindView looks up the list and loading views and sets up the list. setData
 * takes a list of app items, hides the loader, installs a fresh adapter and opens an item's detail
 * page when its row is clicked.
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
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.BaseController2;
import unnamed.DimenUtils;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class GameRankView extends BaseController2 {

	private Context context;
	private FocusListView listView;
	private FocusRelativeLayout loadingView;
	private FocusManagerLayout focusLayout;

	private RankAppAdapter adapter;
	private ArrayList<AppData.AppItem> items;

	@Override
	public void bindView(View rootView) {
		super.bindView(rootView);
		this.context = rootView.getContext();
		this.focusLayout = (FocusManagerLayout) rootView;

		listView = (FocusListView) rootView
				.findViewById(R.id.view_rank_list_game);

		listView.setOrientation(1);
		// The ten-unit divider is converted from dp to pixels for the screen.
		listView.setDividerHeight(DimenUtils.dp(10));
		listView.setIgnoreEdge(true);
		loadingView = (FocusRelativeLayout) rootView
				.findViewById(R.id.view_rank_img_loading);
	}

	/**
	 * Any value that is not an ArrayList is ignored and the loading view stays shown. Each
	 * accepted call replaces the adapter and the click listener.
	 */
	public <T> void setData(T data) {
		if (data != null && data instanceof ArrayList<?>) {
			loadingView.setVisibility(View.INVISIBLE);
			items = (ArrayList<AppData.AppItem>) data;
			adapter = new RankAppAdapter(context, items);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter always reports five rows, so rows past the item list are
					// ignored.
					if (position < items.size()) {
						openDetail(items.get(position).packageName, items.get(position).subCategory, items.get(position).category);
					}
				}

			});
		}
	}

	/**
	 * Adds the subcategory and category to the package name in the detail query; an empty package
	 * name opens nothing.
	 */
	private void openDetail(String packageName, String subcate, String category) {
		if (!TextUtils.isEmpty(packageName)) {
			Uri uri = UriBuilder.build("page", "page=detail",
					"pkg=" + packageName + "&subcate=" + subcate
							+ "&category=" + category);
			Navigator.getInstance().open(context, uri);
		}
	}
}
