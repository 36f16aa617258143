/*
 * Shows app items as focusable rows with icon, title, download label and count, and a hot or new
 * badge. onCreateViewHolder inflates and styles a row, attaches the shared click and focus
 * listeners and captures the context; onBindViewHolder fills the row from getItem and records the
 * row view under its position. A missing list counts as empty, and a position with no item binds
 * blanks and a count of "0".
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.ViewStyler;

public class AppListAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for the label string, so a row must
     * be created before any row is bound.
     */
    private Context context;

    /**
     * Keyed by the position as a string, e.g. "4"; nothing is removed, so a later bind at the same
     * position replaces the entry.
     */
    private HashMap<String, View> viewsByPosition = new HashMap<>();
    private ArrayList<AppData.AppItem> items;


    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonlist_item_layout, parent, false);
        ViewStyler.apply(view);
        AppViewHolder holder = new AppViewHolder(view);
        // Every row gets the same two listener instances, read from the fields at creation time,
        // so they must be assigned before rows are created.
        view.setOnClickListener(onItemClickListener);
        view.setOnFocusChangeListener(onItemFocusListener);
        return holder;
    }

    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, final int position) {
        // The position is boxed into the tag, giving the shared listeners a way to tell rows
        // apart.
        holder.itemView.setTag(position);
        viewsByPosition.put("" + position, holder.itemView);
        AppData.AppItem item = getItem(position);

        ((AppViewHolder) holder).iconView.setImageURL("");
        ((AppViewHolder) holder).iconView.loadImage(
                item == null ? "" : item.iconUrl,
                6,
                R.drawable.app_image_default,
                R.drawable.app_image_default,
                R.drawable.app_image_default);
        ((AppViewHolder) holder).titleText.setText(item == null ? "" : item.title);
        ((AppViewHolder) holder).downloadLabel.setText(context.getResources().getString(R.string.text_app_downloads));
        ((AppViewHolder) holder).downloadCount.setText(item == null ? "0" :(""+item.downloadCount) );
        // HOT is checked first; any other kind, or no item, hides the badge with INVISIBLE, which
        // keeps its layout space.
        if (item != null && item.kind == AppData.AppKind.HOT) {
            ((AppViewHolder) holder).ratingIcon.setImageResource(R.drawable.hot_icon);
            ((AppViewHolder) holder).ratingIcon.setVisibility(View.VISIBLE);
        } else if (item != null && item.kind == AppData.AppKind.NEW) {
            ((AppViewHolder) holder).ratingIcon.setImageResource(R.drawable.new_icon);
            ((AppViewHolder) holder).ratingIcon.setVisibility(View.VISIBLE);
        } else {
            ((AppViewHolder) holder).ratingIcon.setVisibility(View.INVISIBLE);
        }
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    protected AppData.AppItem getItem(final int position) {
        // Returns null rather than throwing when there is no list or the position is at or past
        // its end, e.g. position 5 of a 5-item list.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public class AppViewHolder extends FocusRecyclerView.ViewHolder {
        ScrollingTextView titleText;
        ScrollingTextView downloadLabel;
        ScrollingTextView downloadCount;
        NetFocusImageView iconView;
        FocusImageView ratingIcon;

        /**
         * The casts require the inflated layout to hold these widget types under these ids.
         */
        public AppViewHolder(View view) {
            super(view);
            view.setFocusable(true);
            titleText = (ScrollingTextView) view.findViewById(R.id.applist_item_app_title);
            downloadLabel = (ScrollingTextView) view.findViewById(R.id.applist_item_app_download_label);
            downloadCount = (ScrollingTextView) view.findViewById(R.id.applist_item_app_download_value);
            iconView = (NetFocusImageView) view.findViewById(R.id.applist_item_app_icon);
            ratingIcon = (FocusImageView) view.findViewById(R.id.applist_item_app_rating_icon);
        }
    }


    public interface ItemClickListener {
        void onItemClick(View v, final int position);
    }

    View.OnClickListener onItemClickListener;
    View.OnFocusChangeListener onItemFocusListener;
}
