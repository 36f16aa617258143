/*
 * Shows one search reply as a bar of category tabs beside a two-column grid of apps. showResult
 * keeps the reply's all, video, game and other lists, builds one tab per non-empty list with its
 * count, and fills the grid with the list that currentCate names. Selecting another tab changes
 * currentCate and refills the grid. setSearchType picks the starting category. Clicking a grid
 * item opens that app's detail page through the navigator and logs the click. bindView must run
 * before anything else, because it finds each child view, sets the listeners and creates the grid
 * adapter that the other methods use.
 */
package app.applist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.app.fp.R;
import com.app.fp.search.view.SearchGridView;
import com.app.fp.search.view.SearchResultView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.tab.TabListView;
import com.lib.view.widget.tab.item.TabItemWidget;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppData;
import unnamed.BaseController2;
import unnamed.DimenUtils;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class SearchResultPresenter extends BaseController2 {//聚合搜索结果页
    private SearchResultView resultView;//搜索结果的页面
    private Context context;//上下文
    private SearchGridView gridView;//Grid形式显示搜索结果
    private TabListView tabListView;//显示分类的tab栏目
    private FocusTextView cateView;//搜索结果标题
    private FocusTextView countView;//当前显示搜索结果数量
    private FocusTextView noneView;//搜索结果没有时的显示
    private SearchResultAdapter tAdapter;//分类栏目的adapter
    private SearchResultAdapter2 mAdapter;//承载数据，供Grid显示用的adapter
    private String keyword = "";//当前结果对应的搜索词
    /**
     * Must be one of the four category strings for refreshGrid, selectTab and clicks to pick a
     * list. It is set by setSearchType, by showResult and by tab selection.
     */
    private String currentCate = "全部";//当前选中的类型，也是实际显示的搜索结果的类型
    private String searchType = "launcher";//搜索类型
    private boolean t9Mode = false;//当前是否是t9键盘
    /**
     * These four lists are the reply's own lists, cast to ArrayList. Any of them may be null, and
     * updateCategories skips those.
     */
    private ArrayList<AppData.AppItem> mMixAppList;//综合数据（全部）
    private ArrayList<AppData.AppItem> mVideoDataList;//视频数据
    private ArrayList<AppData.AppItem> mGameDataList;//游戏
    private ArrayList<AppData.AppItem> mOtherDataList;//软件
    /**
     * cates and counts run in parallel: counts.get(i) is the size of the list named by
     * cates.get(i). Both hold only non-empty categories, in the fixed order 全部, 视频, 游戏, 软件.
     */
    private final List<String> cates = new ArrayList();//类型栏目的文本，全部、视频、游戏、软件
    private final List<Integer> counts = new ArrayList();//对应上述4个栏目的结果数量
    private String selectedCate;
    /**
     * Last tab index handled by selectedLis. It starts at 0, and showResult does not reset it, so
     * selecting a tab at this same index is ignored.
     */
    private int selectedIndex = 0;
    private AppData.HotResult mHotResult;//数据源

    /**
     * position indexes the grid list for currentCate, which is the list refreshGrid last gave
     * the adapter. An unknown category leaves appItem null, so nothing opens and nothing is
     * logged.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppData.AppItem appItem = null;
            switch (currentCate) {
                case "全部":
                    appItem = mMixAppList.get(position);//综合数据（全部）
                    break;
                case "视频":
                    appItem = mVideoDataList.get(position);
                    break;
                case "游戏":
                    appItem = mGameDataList.get(position);
                    break;
                case "软件":
                    appItem = mOtherDataList.get(position);
                    break;
            }

            openDetail(appItem);

            if (appItem != null) {
                EventLogger.getInstance().logSearchResultClick(searchType, t9Mode ? "T9" : "all", keyword, appItem.packageName, appItem.title, "none", -1, currentCate, position);
            }
        }
    };

    private AdapterView.OnItemSelectedListener selectedLis = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Skips positions beyond the tabs and repeated selection of the current index, so the
            // grid is rebuilt only on a change.
            if (cates != null && position < cates.size()
                    && selectedIndex != position) {//选中项发生了变化
                selectedIndex = position;
                selectedCate = cates.get(position);//得到类型名称
                currentCate = selectedCate;
                refreshGrid();//刷新Grid
                selectTab(position);//刷新搜索结果数量，类型
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void bindView(View view) {
        resultView = (SearchResultView) view;
        context = resultView.getContext();
        cateView = (FocusTextView) resultView.findViewById(R.id.search_res_cate);
        countView = (FocusTextView) resultView.findViewById(R.id.search_res_count);
        noneView = (FocusTextView) resultView.findViewById(R.id.search_res_none);
        gridView = (SearchGridView) resultView.findViewById(R.id.search_result_grid_view);
        tabListView = (TabListView) resultView.findViewById(R.id.search_res_catelist);
        tabListView.setDisableParentFocusSearch(true);
        initViews();
        mAdapter = new SearchResultAdapter2(context);//初始化Grid的adapter
        gridView.setAdapter(mAdapter);
    }


    /**
     * An empty type changes nothing. An unknown non-empty type is stored but leaves currentCate as
     * it was.
     */
    public void setSearchType(String type) {
        if (!TextUtils.isEmpty(type)) {
            searchType = type;
            switch (searchType) {
                case "launcher":
                    currentCate = "全部";
                    break;
                case "video":
                    currentCate = "视频";
                    break;
                case "game":
                    currentCate = "游戏";
                    break;
                case "other":
                    currentCate = "软件";
                    break;
            }
        }
    }


    public void setT9Mode(boolean enabled) {
        t9Mode = enabled;
    }

    /**
     * A null reply shows the empty state and leaves the tabs alone. Otherwise all four lists and
     * the keyword are replaced, and the tabs are rebuilt from them.
     */
    public <T> void showResult(T data) {
        if (data == null) {
            showNoResult();
        } else {//尝试初始化
            mHotResult = (AppData.HotResult) data;
            mMixAppList = (ArrayList<AppData.AppItem>) mHotResult.allList;
            mVideoDataList = (ArrayList<AppData.AppItem>) mHotResult.videoList;
            mGameDataList = (ArrayList<AppData.AppItem>) mHotResult.gameList;
            mOtherDataList = (ArrayList<AppData.AppItem>) mHotResult.otherList;
            keyword = mHotResult.keyword;
            updateCategories();
            if (cates.size() > 0) {
                // A category with no hits has no tab: the first tab's list is shown instead.
                currentCate = cates.get(indexOfCategory(currentCate));
                List<String> arrayList = new ArrayList();
                // Tab labels cap the count at 99: 5 hits give "视频 [5]", and 150 give "视频 [99+]".
                for (int i = 0; i < cates.size(); i++) {
                    arrayList.add(new StringBuilder(cates.get(i)).append(" [").append(
                            counts.get(i) > 99 ? "99+" : counts.get(i).toString()).append(
                            "]").toString());
                }

                tabListView.U();
                tAdapter = new SearchResultAdapter(context, arrayList);
                tabListView.setAdapter(tAdapter);//分类栏目的显示
                // Posted so the selected mark is set after the new adapter's tab views exist. The
                // index is computed again when the runnable runs.
                tabListView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TabItemWidget) tabListView.getChildAt(indexOfCategory(currentCate))).setSelectedStatus(true);
                    }
                });

                // Called on whatever findFocusManager returns. It walks the result view's parents.
                findFocusManager().setFocusSearchPreFocusFirst(false);
                tabListView.setSelectionFromTop(indexOfCategory(currentCate));
                // Grid before count text: refreshGrid shows the list, and selectTab then writes
                // its size and records the tab name.
                refreshGrid();
                selectTab(indexOfCategory(currentCate));
            } else {
                // No category has hits. The empty state is shown, and the tab bar, which
                // updateCategories made visible, is hidden again.
                showNoResult();
                tabListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gives the adapter the list for currentCate, scrolls to the first item and hides the empty
     * message. An unknown category keeps the adapter's previous list.
     */
    private void refreshGrid() {
        switch (currentCate) {
            case "全部":
                mAdapter.setItems(mMixAppList);
                break;
            case "视频":
                mAdapter.setItems(mVideoDataList);
                break;
            case "游戏":
                mAdapter.setItems(mGameDataList);
                break;
            case "软件":
                mAdapter.setItems(mOtherDataList);
                break;
        }
        mAdapter.notifyDataSetChanged();
        gridView.setSelectionInt(0);
        gridView.setVisibility(View.VISIBLE);
        noneView.setVisibility(View.INVISIBLE);
    }

    /**
     * The count text uses the full size, unlike the capped tab label, so 150 hits show "150个".
     * tagId must be a valid index into cates.
     */
    public void selectTab(int tagId) {
        int size = 0;
        switch (currentCate) {
            case "全部":
                size = mMixAppList.size();
                break;
            case "视频":
                size = mVideoDataList.size();
                break;
            case "游戏":
                size = mGameDataList.size();
                break;
            case "软件":
                size = mOtherDataList.size();
                break;
        }

        cateView.setText(context.getResources().getString(R.string.search_result));
        countView.setText(size + "个");
        selectedCate = cates.get(tagId);//得到当前选中的类型
    }

    /**
     * 设置无查询结果
     */
    private void showNoResult() {
        // Hides only the grid. The tab bar's visibility is left to the caller.
        gridView.setVisibility(View.INVISIBLE);
        cateView.setText(context.getResources().getString(R.string.search_result));
        countView.setText(context.getResources().getString(R.string.search_result_none_title_count));
        noneView.setVisibility(View.VISIBLE);
    }


    /**
     * Runs from bindView before the adapter is set. It registers the click and tab-selection
     * listeners that drive the page.
     */
    private void initViews() {
        gridView.setNumColumns(2);//设置展示2列
        gridView.setVerticalSpacing(20);//上下间距
        gridView.setHorizontalSpacing(35);//左右间距
        gridView.setPreviewBottomLength(38);//预留底部的展示区域
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setDisableParentFocusSearch(true);//禁止父亲搜索焦点
        gridView.setHasChildOverlappingRendering(true);

        tabListView.setItemHeight(DimenUtils.dp(60));//设置tab的每个item的高度
        tabListView.setDisableParentFocusSearch(true);//禁止父亲搜索焦点
        tabListView.setDividerHeight(DimenUtils.dp(35));
        tabListView.setOnItemSelectedListener(selectedLis);//事件处理
    }

    /**
     * Rebuilds cates and counts from the current lists and skips null or empty ones. With game
     * hits only, cates is just 游戏 at index 0.
     */
    private void updateCategories() {
        cates.clear();
        counts.clear();

        if (mMixAppList != null && mMixAppList.size() > 0) {
            cates.add("全部");
            counts.add(mMixAppList.size());
        }
        if (mVideoDataList != null && mVideoDataList.size() > 0) {
            cates.add("视频");
            counts.add(mVideoDataList.size());
        }
        if (mGameDataList != null && mGameDataList.size() > 0) {
            cates.add("游戏");
            counts.add(mGameDataList.size());
        }
        if (mOtherDataList != null && mOtherDataList.size() > 0) {
            cates.add("软件");
            counts.add(mOtherDataList.size());
        }
        // Always shows the tab bar. showResult hides it again when no category is left.
        tabListView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a detail-page URI from the package, subcategory and category. A null item or an empty
     * package opens nothing.
     */
    private void openDetail(AppData.AppItem appItem) {
        if (appItem != null && !TextUtils.isEmpty(appItem.packageName)) {
            Uri uri = UriBuilder.build("page", "page=detail",
                    "pkg=" + appItem.packageName + "&subcate=" + appItem.subCategory + "&category=" + appItem.category);
            Navigator.getInstance().open(context, uri);
        }
    }

    /**
     * Falls back to 0 when the category has no tab. With tabs 全部 and 软件, asking for 游戏 gives 0 and
     * asking for 软件 gives 1.
     */
    private int indexOfCategory(String category) {
        int i = 0;
        while (i < cates.size()) {
            if (category.equals(cates.get(i))) {
                return i;
            }
            i++;
        }
        return 0;
    }


    /**
     * Hiding uses INVISIBLE, so the result page keeps its place in the layout.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            resultView.setVisibility(View.VISIBLE);
        } else {
            resultView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Walks up the parent chain to the nearest FocusManagerLayout. It returns null if the top is
     * reached without finding one.
     */
    FocusManagerLayout findFocusManager() {
        ViewParent vp = resultView.getParent();
        while (!(vp instanceof FocusManagerLayout)) {
            if (vp == null) {
                return null;
            }
            vp = vp.getParent();
        }
        return (FocusManagerLayout) vp;
    }
}
