/*
 * Supplies grid cells for a list of app items, each showing name, icon, rating and a formatted
 * download count. getView inflates a cell and stores its widget holder in the tag when no view is
 * recycled, otherwise reuses the recycled view and holder, then sets the focus styling and binds
 * the item. getItem and getItemId both return the position itself rather than the item.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.app.fp.commonlist.view.RatingView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class CommonListGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AppData.AppItem> items;

	public CommonListGridAdapter(Context context, ArrayList<AppData.AppItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_commonlist_grid_item, parent, false);
			holder = new ViewHolder();
			holder.nameText = (FocusTextView) view
					.findViewById(R.id.applist_item_app_name);
			holder.icon = (NetFocusImageView) view
					.findViewById(R.id.applist_item_app_icon);
			holder.ratingView = (RatingView) view
					.findViewById(R.id.applist_item_app_rating);
			holder.downloadText = (FocusTextView) view
					.findViewById(R.id.applist_item_app_download);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// A new FocusParams and FocusDrawable are built on every call, for new and recycled cells
		// alike; the casts require the layout root to be a FocusRelativeLayout.
		FocusParams params = new FocusParams(1.0F, 1.0F, 0.0F, 1.0F);
		FocusDrawable focusDraw = new FocusDrawable(context,
				R.drawable.common_list_app_bg_focus);
		params.setFocusDrawable(focusDraw);
		((FocusRelativeLayout)view).setFocusPadding(23, 11, 23, 37);
		((FocusRelativeLayout)view).setFocusParams(params);
		((FocusRelativeLayout) view).setDrawFocusAboveContent(false);


		// Content is bound only for a position inside the list; otherwise a recycled cell keeps
		// whatever it showed before.
		if (items != null && items.size() > position) {
			AppData.AppItem item = items.get(position);
			holder.nameText.setText(item.title);
			holder.downloadText
					.setText(context.getString(R.string.app_download_count)
							+ AppRepository.formatCount(item.downloadCount));
			holder.ratingView.setRating(item.rating);

			holder.icon.loadImage(
					item == null ? "" : item.iconUrl,
					0,
					R.drawable.app_image_default,
					R.drawable.app_image_default,
					R.drawable.app_image_default);
		}
		if (!view.isFocusable()) {
			view.setFocusable(true);
		}
		// The view id is set to the position, so cell 3 carries id 3.
		view.setId(position);
		return view;
	}

	static class ViewHolder {
		FocusTextView nameText;
		NetFocusImageView icon;
		RatingView ratingView;
		FocusTextView downloadText;
	}
}
