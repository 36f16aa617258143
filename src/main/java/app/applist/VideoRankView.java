/*
 * Shows the video ranking as a focus list fed by a RankAppAdapter, and moves focus to the first
 * row once the data is shown. bindView finds and configures the list. setData installs a new
 * adapter, opens an app's detail page when a row is clicked, and after a short delay hands the row
 * cached under "0" to the enclosing focus layout.
 */
package app.applist;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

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

public class VideoRankView extends BaseController2 {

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
				.findViewById(R.id.view_rank_list_video);

		listView.setOrientation(1);
		listView.setIgnoreEdge(true);
		listView.setDividerHeight(DimenUtils.dp(10));
	}

	@SuppressWarnings("unchecked")
	public <T> void setData(T data) {
		// Values that are not an ArrayList are ignored; each accepted call replaces the adapter.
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
			
			// Give the first row focus once the list has been laid out
			new Handler().postDelayed(new Runnable() {
    	        @Override
    	        public void run() {
    	        	// The 200 ms delay gives the list time to inflate row 0 so that the adapter's
    	        	// view cache holds key "0"; before that the lookup yields null.
    	        	getFocusLayout().setFocusedView(
    	        			adapter.getViewCache().get("0"), 0);
    	        }
    	    }, 200L);
		}
	}
	
	/**
	 * An empty package name opens nothing.
	 */
	private void openDetail(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Uri uri = UriBuilder.build("page", "page=detail", "pkg="
					+ packageName);
			Navigator.getInstance().open(context, uri);
		}
	}
	
	/**
	 * Walks up the parent chain from the stored layout until it finds a FocusManagerLayout. Since
	 * the field already has that type, it returns the field itself, or null when the field is
	 * null.
	 */
	public FocusManagerLayout getFocusLayout() {
		Object parent = this.focusLayout;
		while (!(parent instanceof FocusManagerLayout)) {
			if (parent == null)
				return null;
			parent = ((ViewParent) parent).getParent();
		}
		return parent instanceof FocusManagerLayout ? (FocusManagerLayout) parent
				: null;
	}
}
