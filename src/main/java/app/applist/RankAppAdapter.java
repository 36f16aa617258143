/*
 * Adapts up to five app items to fixed ranking rows. Each row has a rank badge, a cover image, a
 * title and a formatted download count. The row count is fixed at five whatever the list size, and
 * rows past the list show empty text and the default image. Views created by inflation are also
 * stored in a map keyed by the position they were first made for.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.AppRepository;

public class RankAppAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<AppData.AppItem> items;

    private LayoutInflater inflater = null;
    /**
     * Holds only views made by inflation, keyed by the position string at creation; views reused
     * through convertView are not re-keyed.
     */
    private HashMap<String, View> viewCache;
    /**
     * Five badges, one for each of the five rows that getCount reports; getView indexes them by
     * position.
     */
    int[] iconIds = {R.drawable.rank_icon_1, R.drawable.rank_icon_2,
            R.drawable.rank_icon_3, R.drawable.rank_icon_4, R.drawable.rank_icon_5};

    public RankAppAdapter(Context context, ArrayList<AppData.AppItem> items) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        // Fixed at five rows, even when the list is shorter or longer.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, without the bounds check that getItemData applies.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppItemHolder holder;
        final AppData.AppItem item = getItemData(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_rank_item_view, null);
            convertView.setFocusable(true);
            // The padding is in raw pixels, not converted from dp.
            convertView.setPadding(0, 20, 0, 20);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white1));
            holder = new AppItemHolder(convertView);
            convertView.setTag(holder);
            // Row 0 is stored here under "0", which VideoRankView later looks up to give it focus.
            viewCache.put("" + position, convertView);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }

        holder.iconView.setImageDrawable(context.getResources().getDrawable(iconIds[position]));

        // A null item passes an empty URL, so the default drawable is shown.
        holder.coverView.loadImage(
                item == null ? "" : item.imageUrl,
                6,
                R.drawable.app_image_default,
                R.drawable.app_image_default,
                R.drawable.app_image_default);
        holder.titleView.setText(item == null ? "" : item.title);
        holder.subtitleView.setText(item == null ? "" : AppRepository.formatSize(item.downloadCount));

        return convertView;
    }

    protected AppData.AppItem getItemData(int position) {
        // Returns null for positions at or past the list size, which lets rows 0 to 4 render when
        // fewer items exist.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    public HashMap<String, View> getViewCache() {
        return viewCache;
    }

    class AppItemHolder {
        private NetFocusImageView iconView;
        private NetFocusImageView coverView;
        private FocusTextView titleView;
        private FocusTextView subtitleView;

        public AppItemHolder(View rootView) {
            rootView.setFocusable(true);
            iconView = (NetFocusImageView) rootView.findViewById(R.id.rank_view_download_top3_img);
            coverView = (NetFocusImageView) rootView.findViewById(R.id.rank_applist_item_view_cover);
            titleView = (FocusTextView) rootView.findViewById(R.id.rank_applist_item_view_title);
            subtitleView = (FocusTextView) rootView.findViewById(R.id.rank_applist_item_view_subtitle);
        }
    }
}
