/*
 * Binds a list of app items to poster cards in a focus recycler view, and overlays download
 * progress taken from a cursor of download rows. The cursor arrives through swapCursor, which
 * looks up its column indexes once and rebinds every card. For each card that is not installed,
 * the bind step scans the cursor for the item's package and reads bytes and status from the
 * matching row. Clicks report the bound position to an external listener. Bound item views are
 * also kept in a map keyed by position.
 */
package app.applist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fp.R;
import com.app.fp.search.view.SearchResultScoreView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.ApkDownloadManager;

public class DownloadPosterAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<AppData.AppItem> items;

    /**
     * Rows from the download provider; the scan in isPackageInCursor moves its position during
     * each bind.
     */
    private Cursor cursor;
    private ApkDownloadManager downloadManager;
    private AppListAdapter.ItemClickListener clickListener;
    /**
     * Column indexes in the cursor, filled by resolveColumns.
     */
    private int totalBytesIndex;
    private int currentBytesIndex;
    private int statusIndex;
    private int packageNameIndex;
    /**
     * Set once the first non-null cursor has been seen; later cursors reuse the same indexes.
     */
    private boolean columnsResolved = false;
    /**
     * Maps a position string such as "3" to the item view last bound there.
     */
    private HashMap<String, View> viewCache;

    /**
     * The position comes from the tag that onBindViewHolder sets on the item view.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    };
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    public DownloadPosterAdapter(Context context, ArrayList<AppData.AppItem> items) {
        this.context = context;
        this.items = items;

        downloadManager = ApkDownloadManager.getInstance(context);

        viewCache = new HashMap<>();
    }


    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_custom_applist_poster_item_view, parent, false);
        PosterHolder holder = new PosterHolder(view);
        view.setOnClickListener(itemClickListener);
        view.setOnFocusChangeListener(focusChangeListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // The tag lets the shared click listener report which position was clicked.
        holder.itemView.setTag(position);

        // Keyed by position string. A recycled itemView leaves its old key for that of its latest
        // bind.
        viewCache.values().remove(holder.itemView);
        viewCache.put("" + position, holder.itemView);

        // Null when the position lies past the end of the list; the text fields then fall back to
        // empty values.
        final AppData.AppItem item = getItemAt(position);
        ((PosterHolder) holder).iconView.loadImage(
                item == null ? "" : item.imageUrl,
                6,
                R.drawable.app_image_default,
                R.drawable.app_image_default,
                R.drawable.app_image_default);
        ((PosterHolder) holder).titleText.setText(item == null ? "" : item.title);
        ((PosterHolder) holder).statusText.setText(context.getResources().getString(R.string.text_app_downloads));
        ((PosterHolder) holder).sizeText.setText(item == null ? "0" : AppRepository.formatSize(item.downloadCount));
        ((PosterHolder) holder).scoreView.setScoreValue(item.score);

        if (item != null && item.appKind == AppData.AppKind.INSTALLED) {  //已安装
            ((PosterHolder) holder).statusIcon.setImageResource(R.drawable.applist_detail_downloaded);
            ((PosterHolder) holder).statusIcon.setVisibility(View.VISIBLE);
        } else if (item != null && item.appKind == AppData.AppKind.UPDATE) { //可更新
            ((PosterHolder) holder).statusIcon.setImageResource(R.drawable.app_update_bg);
            ((PosterHolder) holder).statusIcon.setVisibility(View.VISIBLE);
        } else {
            ((PosterHolder) holder).statusIcon.setVisibility(View.INVISIBLE);
        }

        // Installed apps skip the cursor lookup. When the package is found, isPackageInCursor
        // leaves the cursor on the matching row, so the column reads below use that row.
        if (item != null && item.appKind != AppData.AppKind.INSTALLED && cursor != null && isPackageInCursor(item.packageName, cursor)) {//已下载
            ((PosterHolder) holder).sizeText.setText("");
            long totalBytes = cursor.getLong(totalBytesIndex);
            long currentBytes = cursor.getLong(currentBytesIndex);
            int percent = AppRepository.getPercent(totalBytes, currentBytes);
            int downloadStatus = cursor.getInt(statusIndex);
            // downloadManager.convert turns the raw status into the code tested below. Code 1
            // shows detail_later, and 2 shows the downloading text followed by the percent. A code
            // matched by none of the branches keeps the text_app_downloads text set earlier.
            int ds = downloadManager.convert(downloadStatus);
            boolean waiting = (ds == 1);
            if (!waiting) {
                if (ds == 2) {
                    ((PosterHolder) holder).statusText.setText(((PosterHolder) holder).statusText.getResources().getString(R.string.downloading)+percent+ "%");
                } else if (ds == 16) {
                    ((PosterHolder) holder).statusText.setText(R.string.download_failed_new);
                } else if (ds == 8) {
                    ((PosterHolder) holder).statusText.setText(R.string.click_install);
                } else if (ds == 4) {
                    ((PosterHolder) holder).statusText.setText(R.string.had_stop);
                } else if (ds == 32) {
                    ((PosterHolder) holder).statusText.setText(R.string.detail_app_installing);
                }
            } else {
                ((PosterHolder) holder).statusText.setText(R.string.detail_later);
            }
        } else {
            ((PosterHolder) holder).statusText.setText(
                    R.string.download_number);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    protected AppData.AppItem getItemAt(int position) {
        // Returns null for any position at or past the list size, as well as for a null list.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    public class PosterHolder extends FocusRecyclerView.ViewHolder {
        ScrollingTextView titleText;
        ScrollingTextView statusText;
        ScrollingTextView sizeText;
        NetFocusImageView iconView;
        FocusImageView statusIcon;
        SearchResultScoreView scoreView;

        public PosterHolder(View itemView) {
            super(itemView);
            // Cards must be focusable so that focus navigation can land on them.
            itemView.setFocusable(true);

            titleText = (ScrollingTextView) itemView.findViewById(R.id.applist_poster_app_title);
            statusText = (ScrollingTextView) itemView.findViewById(R.id.applist_poster_app_status);
            sizeText = (ScrollingTextView) itemView.findViewById(R.id.applist_poster_app_size);
            iconView = (NetFocusImageView) itemView.findViewById(R.id.applist_poster_app_icon);
            statusIcon = (FocusImageView) itemView.findViewById(R.id.applist_poster_app_status_icon);
            scoreView = (SearchResultScoreView) itemView.findViewById(R.id.applist_poster_app_score);
        }
    }

    public void setClickListener(AppListAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onCreateViewHolder reads this field, so only holders created after the call get the new
     * listener.
     */
    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks.
     */
    private void resolveColumns() {
        totalBytesIndex = cursor.getColumnIndex("total_bytes");
        currentBytesIndex = cursor.getColumnIndex("current_bytes");
        statusIndex = cursor.getColumnIndex("status");
        packageNameIndex = cursor.getColumnIndex("package_name");
    }

    /**
     * Passing the cursor already held does nothing. Any change, including null, rebinds every row
     * so the status texts follow the new data.
     */
    public void swapCursor(Cursor cursor) {
        if (this.cursor != cursor) {
            this.cursor = cursor;
            if (!columnsResolved && this.cursor != null) {
                columnsResolved = true;
                resolveColumns();
            }
            if (items.size() > 0) {
                this.notifyItemRangeChanged(0, items.size());
            }
        }
    }

    // Leaves the cursor on the matching row when the package is found
    private boolean isPackageInCursor(String pkg, Cursor cursor) {
        // Linear scan from the first row, run once per bound card. When nothing matches, the
        // cursor ends up past the last row.
        boolean found = false;
        if (cursor != null && !TextUtils.isEmpty(pkg)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (pkg.equals(cursor.getString(packageNameIndex))) {
                    found = true;
                    break;
                }
                cursor.moveToNext();
            }
        }
        return found;
    }

    /**
     * Returns the live map, not a copy, so later binds change what callers see.
     */
    public HashMap<String, View> getViewCache() {
        return viewCache;
    }
}
