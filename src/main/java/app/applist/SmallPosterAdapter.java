/*
 * Renders AppItem posters for a FocusRecyclerView, each with an image, a title and a corner badge
 * for UPDATE or NEW items. Each bound item view gets its position as tag and is recorded in
 * viewMap under the position string, which lets RecommendSubjectView focus a poster by index. One
 * click listener, shared by every item view, forwards the view and its tag to the
 * ItemClickListener. The focus listener held at creation time is attached to each new view.
 * swapCursor only records the cursor reference.
 */
package app.applist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.ViewStyler;

public class SmallPosterAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {

    private Context context;
    private AppListAdapter.ItemClickListener itemClickListener;
    private ArrayList<AppData.AppItem> posters;
    /**
     * Maps position strings to item views. Each view appears under at most one key, because
     * onBindViewHolder removes its old entry first.
     */
    private HashMap<String, View> viewMap;
    private Cursor cursor;

    public SmallPosterAdapter(Context context, ArrayList<AppData.AppItem> posters) {
        super();

        this.context = context;
        this.posters = posters;
        viewMap = new HashMap<>();
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.inflate(R.layout.view_subject_small_poster_item, parent, false);
        ViewStyler.apply(itemLayoutView);

        PosterViewHolder viewHolder = new PosterViewHolder(itemLayoutView);
        // Listeners are attached once per created view, not per bind, so setOnFocusListener has to
        // be called before views are created to reach them.
        itemLayoutView.setOnClickListener(clickListener);
        itemLayoutView.setOnFocusChangeListener(focusListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {

        // The tag is the position that clickListener passes on and that callers read as an index
        // into posters.
        holder.itemView.setTag(position);
        // The key is the position as a string, e.g. "0". A rebind at the same position overwrites
        // the entry, and a view rebound to a new position leaves its old key.
        viewMap.values().remove(holder.itemView);
        viewMap.put("" + position, holder.itemView);
        // A position beyond the list gives null, which shows as an empty image URL and an empty
        // title.
        AppData.AppItem poster = getPoster(position);
        ((PosterViewHolder)holder).posterImage.loadImage(poster == null ? "" : poster.iconUrl, 6,
                R.drawable.app_image_default, R.drawable.app_image_default,
                R.drawable.app_image_default);
        ((PosterViewHolder)holder).titleView.setText(poster == null ?  "" : poster.title);

        // Any other kind, or no poster, hides the badge; this also clears a badge left on a
        // recycled view.
        if (poster != null && poster.appKind == AppData.AppKind.UPDATE) {
            ((PosterViewHolder)holder).cornerIcon.setImageResource(2130837559);
            ((PosterViewHolder)holder).cornerIcon.setVisibility(View.VISIBLE);
        } else if (poster != null && poster.appKind == AppData.AppKind.NEW) {
            ((PosterViewHolder)holder).cornerIcon.setImageResource(2130837560);
            ((PosterViewHolder)holder).cornerIcon.setVisibility(View.VISIBLE);
        } else {
            ((PosterViewHolder)holder).cornerIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return posters != null ? posters.size() : 0;
    }

    public class PosterViewHolder extends FocusRecyclerView.ViewHolder {

        private NetFocusImageView posterImage, cornerIcon;
        private ScrollingTextView titleView;

        public PosterViewHolder(View itemView) {
            super(itemView);

            // Makes each poster reachable by D-pad focus.
            itemView.setFocusable(true);
            posterImage = itemView.findViewById(R.id.subject_small_poster_item_image_view);
            titleView = itemView.findViewById(R.id.subject_small_poster_item_name);
            cornerIcon = itemView.findViewById(R.id.subject_small_poster_corner_icon);
        }
    }

    protected AppData.AppItem getPoster(int position) {
        // A null list, or a position at or past the end, gives null.
        return posters != null &&   position < posters.size() ?
                posters.get(position) : null;
    }

    public void setOnItemClickListener(AppListAdapter.ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setOnFocusListener(View.OnFocusChangeListener listener) {
        focusListener = listener;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click before setOnItemClickListener is called is ignored.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, (int) v.getTag());
        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        // Does nothing until replaced through setOnFocusListener.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    public void swapCursor(Cursor cursor) {
        // Passing the same cursor twice is a no-op.
        if (this.cursor == cursor) {
            return;
        }

        this.cursor = cursor;
    }

    public HashMap<String, View> getViewMap() {
        return viewMap;
    }
}
