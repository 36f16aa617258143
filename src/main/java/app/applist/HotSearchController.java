/*
 * Drives a hot-search panel: bindView looks up a loading layout and two two-column focus grids,
 * and setData fills both from one shared list of app items and hides the loading layout. The first
 * grid shows list items 0 to 3 as poster items; the second shows items 4 to 9 as title-only items,
 * so its positions are offset by four in every lookup. Clicking an item in either grid opens a
 * detail page for its package through Navigator and logs the click with the current source, T9
 * flag, grid label and list index. setViewVisible and restoreFocus use views found in bindView, so
 * bindView must run first.
 */
package app.applist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.app.fp.search.view.SearchHotView;
import com.app.fp.search.view.SearchResultScoreView;
import com.app.fp.search.view.item.SearchHotBigItem;
import com.app.fp.search.view.item.SearchHotSmallItem;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.BaseController2;
import unnamed.DimenUtils;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class HotSearchController extends BaseController2 {

    /**
     * Shared by both adapters and both click listeners; each setData replaces it with the list
     * from the new result.
     */
    ArrayList<AppData.AppItem> hotItems;

    Context context;
    private SearchHotView hotSearchView;
    private FocusRelativeLayout loadingLayout;

    private FocusGridView posterGrid;
    private FocusGridView recommendGrid;

    /**
     * Sent with every click log; stays "launcher" unless setSource receives a non-empty value.
     */
    private String source = "launcher";
    /**
     * Chooses "T9" or "all" as the mode string in click logs.
     */
    private boolean t9Enabled = false;

    /**
     * In restoreFocus, 1 selects the poster grid and 2 the other grid; any other value, including
     * the initial 0, makes it do nothing.
     */
    private int focusedGridIndex = 0;
    /**
     * Child index that restoreFocus hands to the focus manager.
     */
    private int focusedPosition = 0;

    @Override
    public void bindView(View view) {
        hotSearchView = (SearchHotView) view;
        context = hotSearchView.getContext();
        loadingLayout = (FocusRelativeLayout) hotSearchView.findViewById(R.id.search_hot_loading_layout);
        posterGrid = (FocusGridView) hotSearchView.findViewById(R.id.search_hot_postergrid);
        posterGrid.setVerticalSpacing(DimenUtils.scale(37));
        posterGrid.setHorizontalSpacing(DimenUtils.scale(50));
        posterGrid.setNumColumns(2);
        posterGrid.setHasChildOverlappingRendering(true);
        // Children may draw outside their own cells; the second grid is set up the same way.
        posterGrid.setClipChildren(false);
        posterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position equals list index here, e.g. position 2 is hotItems[2]; openDetail
                // itself ignores null items and empty package names.
                AppData.AppItem item = hotItems.get(position);
                openDetail(item);
                if (item != null) {
                    EventLogger.getInstance().logSearchResultClick(source, t9Enabled ? "T9" : "all", "none", item.packageName, item.title,
                            "海报", position, "none", -1);
                }
            }
        });

        recommendGrid = (FocusGridView) hotSearchView.findViewById(R.id.search_hot_recommendgrid);
        recommendGrid.setVerticalSpacing(DimenUtils.scale(31));
        recommendGrid.setHorizontalSpacing(DimenUtils.scale(50));
        recommendGrid.setNumColumns(2);
        recommendGrid.setHasChildOverlappingRendering(true);
        recommendGrid.setClipChildren(false);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offset by four: position 0 here is hotItems[4], matching getItem in the second
                // adapter, and the logged index is the list index rather than the grid position.
                AppData.AppItem item = hotItems.get(position + 4);
                openDetail(item);
                if (item != null) {
                    EventLogger.getInstance().logSearchResultClick(source, t9Enabled ? "T9" : "all", "none", item.packageName, item.title,
                            "热搜词", (position + 4), "none", -1);
                }
            }
        });
    }

    public void setSource(String source) {
        // Null or empty input keeps the previous value.
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
        }
    }

    public void setT9Enabled(boolean t9Enabled) {
        this.t9Enabled = t9Enabled;
    }

    /**
     * data must be an AppData.HotResult whose items is an ArrayList, or the casts throw
     * ClassCastException. Null is ignored and the loading layout stays. Each call builds new
     * adapters for both grids.
     */
    public <T> void setData(T data) {
        if (data != null)
        {
            AppData.HotResult hotResult = (AppData.HotResult) data;
            hotItems = (ArrayList<AppData.AppItem>) hotResult.items;
            bindGrids();
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Installs fresh adapters on both grids; they read hotItems at call time rather than holding
     * their own copy.
     */
    private void bindGrids() {
        posterGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {  // 设置只返回热点词的前4个
                // Caps at four, e.g. 7 items show 4 here and 3 items show 3.
                return hotItems != null ? Math.min(hotItems.size(), 4) : 0;
            }

            @Override
            public Object getItem(int position) {
                // Any position below getCount is inside the list, because getCount never exceeds
                // its size.
                return hotItems != null && hotItems.size() > 0 ? hotItems.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                HotItemHolder holder;
                // A new view gets a SearchHotBigItem and a holder stored in its tag; a reused view
                // takes the holder back, so ids are looked up once per view.
                if (view == null) {
                    view = new SearchHotBigItem(context);
                    holder = new HotItemHolder();
                    holder.posterImage = (NetFocusImageView) view.findViewById(R.id.search_hot_poster_item_image);
                    holder.titleText = (FocusTextView) view.findViewById(R.id.search_hot_poster_item_title);
                    holder.subtitleText = (FocusTextView) view.findViewById(R.id.search_hot_poster_item_subtitle);
                    holder.scoreView = (SearchResultScoreView) view.findViewById(R.id.search_hot_poster_item_score);
                    view.setTag(holder);
                } else {
                    holder = (HotItemHolder) view.getTag();
                }

                if (hotItems != null && hotItems.size() > 0) {
                    AppData.AppItem item = (AppData.AppItem) getItem(position);
                    // The default image is set before the URL; a null item passes an empty URL,
                    // empty texts and score 0.
                    holder.posterImage.setImageResource(R.drawable.appstore_default);
                    holder.posterImage.setImageURL(item != null ? item.imageUrl : "");
                    holder.titleText.setText((item != null && !TextUtils.isEmpty(item.title)) ? item.title : "");
                    holder.subtitleText.setText((item != null && !TextUtils.isEmpty(item.subtitle)) ? item.subtitle : "");
                    holder.scoreView.setScoreValue(item != null ? item.score : 0);
                } else {
                    // This branch clears the texts and score but leaves the image as it was.
                    holder.titleText.setText("");
                    holder.subtitleText.setText("");
                    holder.scoreView.setScoreValue(0);
                }
                return view;
            }
        });

        recommendGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() { // 设置只返回热点词的4之后的6项
                // Shows what is left after the first four, capped at six: 7 items give 3, 12 give
                // 6 with items 10 and 11 not shown, and 4 or fewer give 0.
                return (hotItems == null || hotItems.size() - 4 <= 0) ? 0
                        : ((hotItems.size() - 4 < 6) ? (hotItems.size() - 4) : 6);
            }

            @Override
            public Object getItem(int position) {
                // Needs more than four items; with the count capped as above, position plus four
                // stays inside the list.
                return hotItems != null && hotItems.size() > 4 ? hotItems.get(position + 4) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                HotItemHolder holder;
                if (view == null) {
                    // Small items use only the title view, so the holder's other fields stay null.
                    view = new SearchHotSmallItem(context);
                    holder = new HotItemHolder();
                    holder.titleText = (FocusTextView) view.findViewById(R.id.search_hot_small_item_title);
                    view.setTag(holder);
                } else {
                    holder = (HotItemHolder) view.getTag();
                }
                if (hotItems != null) {
                    AppData.AppItem item = (AppData.AppItem) getItem(position);
                    if (item != null) {
                        holder.titleText.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                    } else {
                        holder.titleText.setText("");
                    }
                } else {
                    holder.titleText.setText("");
                }
                return view;
            }
        });
    }

    private void openDetail(AppData.AppItem item) {
        // Items without a package name open nothing; otherwise the page URI carries the package
        // name, sub-category and category as query pairs.
        if (item != null && !TextUtils.isEmpty(item.packageName)) {
            Uri uri = UriBuilder.build("page", "page=detail", "pkg=" + item.packageName
                    + "&subcate=" + item.subCategory + "&category=" + item.category);
            Navigator.getInstance().open(context, uri);
        }
    }

    /**
     * Poster views fill all four fields; small views fill only titleText.
     */
    class HotItemHolder {
        NetFocusImageView posterImage;
        FocusTextView titleText;
        FocusTextView subtitleText;
        SearchResultScoreView scoreView;
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE.
     */
    public void setViewVisible(boolean visible) {
        if (visible) {
            hotSearchView.setVisibility(View.VISIBLE);
        } else {
            hotSearchView.setVisibility(View.INVISIBLE);
        }
    }

    public void restoreFocus() {
        if (focusedGridIndex == 1) {
            // getChildAt counts only the grid's currently attached child views, so focusedPosition
            // is a child index, not necessarily a list index.
            hotSearchView.getFocusManagerLayout().setFocusedView(posterGrid.getChildAt(focusedPosition), 0);
        } else if (focusedGridIndex == 2) {
            hotSearchView.getFocusManagerLayout().setFocusedView(recommendGrid.getChildAt(focusedPosition), 0);
        }
    }
}
