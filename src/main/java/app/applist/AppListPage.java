/*
 * Displays a paged grid of app items for one category and subcategory, sorted either by publish
 * date or by count. bindView must run first: it finds the views, hooks the focus and position
 * listeners and creates the item list. loadCategory resets the list and requests the first 30-item
 * page through CommonListLoader, and loadCallback hands that page to showResults, which builds the
 * adapter and the click handling. Moving near the end of the grid calls loadMore, and its
 * moreCallback appends the next page; while that request is out, the loading flag makes
 * dispatchKey swallow keys. Focus changes on the sort buttons reach loadCategory through a delayed
 * handler message.
 */
package app.applist;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.app.fp.R;
import com.app.fp.commonlist.view.CommonListAppView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class AppListPage extends BaseController2 {
	/**
	 * The message code the handler switches on. scheduleSort removes any pending message with this
	 * code before posting a new one.
	 */
	private final int sortMessage = 1;
	private FocusManagerLayout rootLayout;
	private CommonListAppView appView;
	private CommonListGridAdapter adapter;
	private ArrayList<AppData.AppItem> items;
	private String categoryId;
	private String subCategory;
	/**
	 * This default matches the new-app button color that bindView sets. loadCategory returns early
	 * when both this value and subCategory already equal its arguments.
	 */
	private String sortType = "publishdate";
	private AppData.AppPage data;
	private FocusRelativeLayout loadingView;
	private FocusTextView positionView;
	/**
	 * Set only by showResults, once a page has been shown, and never cleared here.
	 */
	private boolean loaded;
	private Context context;
	private int selectedIndex;
	/**
	 * Set in bindView. Item clicks log the whole seconds that have passed since then.
	 */
	private long startTime;

	private long lastLoadTime;
	/**
	 * True from the moment loadMore sends a request until moreCallback returns.
	 */
	private boolean loading;
	/**
	 * The last index reported by the position listener. handleKeyNavigation and isBeyondFirstRow
	 * read it.
	 */
	private int selectedPosition;
	private Handler handler = new Handler() {// 排序延迟加载
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case sortMessage:
				// Reuses the current category, subcategory and selectedIndex and changes only the
				// sort. Because the subcategory is the same, loadCategory goes on only if the sort
				// type differs.
				loadCategory(categoryId, subCategory, (String) msg.obj, selectedIndex);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index of the last page requested. resetList sets it to -1, and loadMore advances it by one
	 * for each request.
	 */
	int pendingIndex = -1;

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is not read. A sort switch is scheduled whenever this fires for one of the
			// two sort-button ids while sortType differs from that button's sort.
			switch (v.getId()) {
			case R.id.text_new_app_btn:
				if (!sortType.equalsIgnoreCase("publishdate")) {
					/**
					 * 此处不能进行直接进行跳转。而是通过handler消息机制来实现排序
					 * 如果一口气按了多次后，排序按钮会改变状态，但是不会进行排序处理，而是只处理最后一次的排序切换
					 */
					scheduleSort("publishdate");
					appView.setNewAppTypeColor();
				}
				break;
			case R.id.text_hot_app_btn:
				if (!sortType.equalsIgnoreCase("count")) {
					scheduleSort("count");
					appView.setHotAppTypeColor();
				}
				break;
			}
		}
	};

	private CommonListAppView.PositionChangeListener positionListener = new CommonListAppView.PositionChangeListener() {

		@Override
		public void onPositionChanged(int index) {
			setPositionText(index + 1 + "");
			selectedPosition = index;
			// Example: with 30 items loaded, reaching index 21 leaves 9, which is fewer than 10,
			// so loadMore is called. loadMore's own 200 ms guard limits repeated calls while
			// scrolling.
			if (items.size() - index < 10) {
				loadMore();
			}
		}

	};
	private DataLoader.LoadCallback loadCallback = new DataLoader.LoadCallback() {
		@Override
		public <T> void onLoaded(int flag, String key, boolean success, T result) {
			// A successful but null result leaves the list and the
			// loading view as they were. A failure hides the position counter.
			if (success) {
				if (result != null) {
					data = (AppData.AppPage) result;
					showResults(data.appList);
				}
			} else {
				positionView.setVisibility(View.GONE);
				Toast.makeText(context, "内容加载失败,请退出当前页面重试。", Toast.LENGTH_SHORT).show();
			}
		}

	};
	private DataLoader.LoadCallback moreCallback = new DataLoader.LoadCallback() {

		@Override
		public <T> void onLoaded(int flag, String key, boolean success, T result) {
			// loading is cleared by every result. Until then dispatchKey swallows every key.
			loading = false;
			if (success && result != null) {
				appendItems(((AppData.AppPage) result).appList);
			}
		}

	};

	/**
	 * Accepts only an ArrayList and ignores anything else. It reads this.data.totalCount, so
	 * loadCallback must set data before calling it. Each item gets its install state from
	 * AppRepository before it is appended. The adapter is created once and reused, while the
	 * item-click listener is replaced on every call.
	 */
	public <T> void showResults(final T data) {

		if (data == null || !(data instanceof ArrayList<?>)) {
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<AppData.AppItem> result = (ArrayList<AppData.AppItem>) data;
		for (AppData.AppItem item : result) {
			item.appKind = AppRepository.getAppKind(context, item.packageName, item.versionCode);
		}
		loadingView.setVisibility(View.INVISIBLE);
		items.addAll(result);
		if (adapter == null) {
			adapter = new CommonListGridAdapter(context, items);
			appView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// The selection and the counter go back to the first item. A total of 0 shows 0/0 instead
		// of 1/0.
		appView.setSelectPosition(0);

		if (this.data.totalCount == 0) {
			setPositionText("0");
		} else {
			setPositionText("1");
		}
		appView.setonItemClikListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AppData.AppItem item = items.get(position);
				// Whole seconds since bindView, truncated by integer division; for example, 4500
				// ms gives 4.
				long clickTime = (System.currentTimeMillis() - startTime) / 1000;
				EventLogger.getInstance().logAppClick("app", item.packageName, item.title, getSortType(), categoryId,
						subCategory, position, clickTime);
				String path = "pkg=" + item.packageName + "&subcate=" + item.subCategory + "&category=" + item.category;
				openDetail(path);
			}

		});
		appView.setTopButtonFocusable(true);
		loaded = true;

	}

	public String getSortType() {
		return sortType;
	}

	/**
	 * loadCategory calls this before storing its new parameters. Setting pendingIndex to -1 lets
	 * the first page of the new query be requested.
	 */
	private void resetList() {
		selectedIndex = 0;
		pendingIndex = -1;
		items.clear();
		loadingView.setVisibility(View.VISIBLE);
	}

	private void setPositionText(String index) {

		// Renders "index/total" with only the index colored. data must already be set.
		positionView.setText(//
				Html.fromHtml("<font color=#dbe0ed>" + index + "</font>" + "/" + data.totalCount)//
				);
	}

	/**
	 * Example: totalCount 65, 60 items held and 30 returned. Since 65 < 90, num is 5 and only the
	 * first five returned items are added. Both data and adapter come from showResults.
	 */
	private void appendItems(ArrayList<AppData.AppItem> result) {

		// 如果当前返回的数据总共条目数量返回的数量
		if (data.totalCount < items.size() + result.size()) {
			// 前面的数量当前所需要+返回的数量之余就是我们可以显示的数量差
			int num = data.totalCount - items.size();
			// 把总数内的前num个addList

			for (int i = 0; i < num; i++) {
				items.add(result.get(i));
			}

		} else {
			items.addAll(result);
		}
		adapter.notifyDataSetChanged();
	}

	public void loadMore() {
		// A call less than 200 ms after the last accepted one is dropped. A request goes out only
		// while data.pageCount is greater than pendingIndex; pendingIndex is then incremented and
		// sent as the page index, with 30 items per page.
		long currentTimeMillis = System.currentTimeMillis();
		// 实现防抖动
		if (currentTimeMillis - this.lastLoadTime > 200L) {
			this.lastLoadTime = currentTimeMillis;
			if (data.pageCount > pendingIndex) {
				this.loading = true;
				pendingIndex++;
				CommonListLoader.loadAppList(moreCallback, categoryId, subCategory, sortType, pendingIndex, 30);
			}
		}
	}

	/**
	 * 加载分类数据
	 */
	public void loadCategory(String category, String subCategory, String sortType,
			int selectedIndex) {

		// 判断操作当前状态。
		if (TextUtils.equals(this.subCategory, subCategory) && //
				TextUtils.equals(this.sortType, sortType)) {
			return;
		}

		resetList();// 重置数据项和索引

		// 获取参数。排序与具体内部
		this.categoryId = category;
		this.subCategory = subCategory;
		this.sortType = sortType;
		this.selectedIndex = selectedIndex;

		// The sort buttons' colors follow the new sort type. Any other value leaves them
		// unchanged.
		if (this.sortType.equalsIgnoreCase("publishdate")) {
			appView.setNewAppTypeColor();
		}
		if (this.sortType.equalsIgnoreCase("count")) {
			appView.setHotAppTypeColor();
		}

		// After resetList, pendingIndex is -1, so this returns only when selectedIndex is -1.
		// Otherwise the page is recorded and requested, and its result goes through loadCallback
		// to showResults.
		if (this.pendingIndex == selectedIndex) {
			return;
		}

		this.pendingIndex = selectedIndex;
		// 进行categroy的应用项数据加载。分别为页面回调,Category,子Category,排序,索引和item所占数量
		CommonListLoader.loadAppList(loadCallback, category, subCategory, sortType, selectedIndex, 30);

	}

	private void scheduleSort(String sortType) {
		// An empty sort type is ignored. Each call cancels any pending sort message, so a burst of
		// focus changes within 200 ms ends in a single loadCategory with the last sort type.
		if (!TextUtils.isEmpty(sortType)) {
			handler.removeMessages(sortMessage);
			Message message = new Message();
			message.what = sortMessage;
			message.obj = sortType;
			handler.sendMessageDelayed(message, 200L);
		}
	}

	@Override
	public void bindView(View rootView) {
		super.bindView(rootView);
		startTime = System.currentTimeMillis();// 页面绑定时开始计时
		context = rootView.getContext();
		rootLayout = (FocusManagerLayout) rootView;
		appView = (CommonListAppView) rootView.findViewById(R.id.view_common_list_app_page_view);
		appView.setOnFocusChangeListener(focusListener);
		appView.setOnPositionChangeListener(positionListener);
		appView.setNewAppTypeColor();

		loadingView = (FocusRelativeLayout) rootView
				.findViewById(R.id.view_common_list_App_img_loading);

		positionView = (FocusTextView) rootView.findViewById(R.id.view_common_list_app_currentPosition);

		// items is created only here, so the position listener and both load callbacks rely on
		// bindView having run.
		items = new ArrayList<AppData.AppItem>();
	}

	private void openDetail(String path) {
		if (!TextUtils.isEmpty(path)) {
			Uri openUri = UriBuilder.build("page", "page=detail", path);
			Navigator.getInstance().open(context, openUri);
		}
	}

	public boolean handleKeyNavigation(int direction) {
		boolean consumed = false;

		// Assumes three columns: selectedPosition + (3 - selectedPosition % 3) is the first index
		// of the next row. Example: at position 4 that gives 6, so DOWN is consumed whenever
		// totalCount exceeds 6.
		if (direction == View.FOCUS_DOWN
				&& (selectedPosition + (3 - selectedPosition % 3) < data.totalCount)) {
			consumed = true;
		} else {
			// For other directions, or from the last row, the event is consumed only if the next
			// focus target has appView among its ancestors below the root. No focused view or no
			// target returns false.
			View focusView = appView.findFocus();
			if (focusView != null) {
				View nextView = focusView.focusSearch(direction);
				if (null == nextView) {
					return false;
				}

				View topView = nextView.getRootView();

				ViewGroup next = (ViewGroup) nextView.getParent();
				while (next != topView) {
					if (next == this.appView) {// 如果能够找到父级的内容列表。就拦截事件
						return true;
					}
					next = (ViewGroup) next.getParent();
				}
			}
			return false;
		}

		return consumed;
	}

	public boolean isBeyondFirstRow() {
		// Positions 0 to 2 form the first row, under the same three-column layout that
		// handleKeyNavigation assumes.
		return selectedPosition > 2;
	}

	@Override
	public boolean dispatchKey(KeyEvent event) {
		if (loading) {// 当加载中的时候不允许处理其他事件
			return true;
		}
		return super.dispatchKey(event);
	}

	public String getCategory() {
		// Returns subCategory, the value loadCategory compares against, not categoryId.
		return subCategory;
	}

	public void requestTabFocus() {

		// Picks the button for the current sort, then climbs the parents to the nearest
		// FocusManagerLayout and gives that button focus as if it were entered from below with
		// FOCUS_UP.
		FocusTextView btn = appView.newAppButton;
		if (this.sortType == "count") {
			btn = appView.hotAppButton;
		}
		ViewParent parent = btn.getParent();
		while (!(parent instanceof FocusManagerLayout)) {
			parent = parent.getParent();
		}
		((FocusManagerLayout) parent).setFocusedView(btn, View.FOCUS_UP);
	}

	public void resetView() {
		appView.focusFirstVisibleItem();
	}

	public boolean isLoaded() {
		return loaded;
	}
}
