/*
 * Runs the search screen. bindPages hands it three page controllers (results, hot search and
 * keyboard), and it switches which of the results and hot-search pages is visible. Typed text is
 * stored and debounced through a Handler, so only the last change within 200 ms starts
 * CommonListLoader.search. A reply is shown only if its keyword still matches the current text,
 * ignoring case. initFromRouter reads the search type from router memory and loads cached
 * hot-search data through the page controllers, so bindPages must run first, and setActivity
 * supplies the context that the failure toasts use.
 */
package app.applist;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.fp.R;

import app.applist.SearchViewTypes.ViewType;
import unnamed.AppData;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.Navigator;

public class SearchActivityPresenter extends BaseController {
    private Context context;
    private SearchResultPresenter resultPresenter;//搜索结果控制层
    private KeyBoardController keyBoardController;//键盘控制层
    private HotSearchController hotSearchController;//热搜控制层
    /**
     * Fallback used when the router gives no type or an empty one.
     */
    private String searchType = "launcher";
    /**
     * Keyboard mode before the latest switch. It is read for the log before it is overwritten.
     */
    private boolean t9Mode = false;
    private String searchText = "";
    /**
     * Message 0 searches for searchText as it is when the delayed message runs, not as it was when
     * the message was sent.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CommonListLoader.search(searchCallback, searchText);
                    break;
                default:
                    break;
            }
        }
    };
    private DataLoader.LoadCallback searchCallback = new DataLoader.LoadCallback() {
        public <T> void onLoaded(int flag, String key, boolean success, T data) {
            if (success) {
                if (data != null) {
                    AppData.HotResult hotResult = (AppData.HotResult) data;
                    // Drops stale replies. If the text has changed since the request, the keywords
                    // differ and nothing is shown.
                    if (searchText.equalsIgnoreCase(hotResult.keyword)) {
                        showView(ViewType.SEARCH_RESUIT_VIEW);
                        resultPresenter.showResult(hotResult);
                    }
                }
            } else {
                // Any failed search load shows a short toast. The current view is left as it is.
                Toast.makeText(context, context.getString(R.string.search_load_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    private DataLoader.LoadCallback hotCallback = new DataLoader.LoadCallback() {
        public <T> void onLoaded(int flag, String key, boolean success, T data) {
            if (success) {
                if (data != null) {
                    // Hot-search data goes to its controller without a type check.
                    hotSearchController.setData(data);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.search_load_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        EventLogger.getInstance().resetTimer();
    }

    @Override
    public void bindPages(BaseController2[] pages) {
        // The page order is fixed: 0 is results, 1 is hot search, 2 is keyboard. Any other order
        // fails these casts.
        resultPresenter = ((SearchResultPresenter) pages[0]);
        hotSearchController = ((HotSearchController) pages[1]);
        keyBoardController = ((KeyBoardController) pages[2]);

        keyBoardController.setCallback(new SearchCallback() {
            @Override
            public void onTextChanged(String text) {
                searchText = text;//当前输入字符串
                // Removing the pending message before posting restarts the 200 ms wait, so typing
                // a, b and c quickly sends one search for "abc".
                searchHandler.removeMessages(0x00);
                searchHandler.sendEmptyMessageDelayed(0x00, 200);
            }

            @Override
            public void onTextCleared() {
                // A search still waiting, or a reply still coming, for the text before is not shown.
                searchText = "";
                searchHandler.removeMessages(0x00);
                restoreFocus(ViewType.HOT_SEARCH_VIEW);
                showView(ViewType.HOT_SEARCH_VIEW);
            }

            @Override
            public void onFocusLeft() {

            }

            @Override
            public void onDigitModeChanged(boolean digitModeEnabled) {
                // The hot page and the result page both follow the new keyboard mode.
                hotSearchController.setT9Enabled(digitModeEnabled);
                resultPresenter.setT9Mode(digitModeEnabled);//设置结果页是否是t9键盘
                // t9Mode still holds the old mode here, so the log records the switch from the old
                // mode to the new one.
                EventLogger.getInstance().logTypeWritingSwitch(searchType, t9Mode ? "T9" : "all", digitModeEnabled ? "T9" : "all");
                t9Mode = digitModeEnabled;
            }

        });
    }

    @Override
    public void setActivity(Activity activity) {
        context = activity;
    }

    //初始化信息
    @Override
    public void initFromRouter() {
        Uri uri = (Uri) Navigator.getMemory().get("com.app.fp.router.MEMORY_SEARCH_VALUE");

        if (uri != null) {
            // getQueryParameter gives null when the parameter is absent. The empty check below
            // turns that back into the default.
            searchType = uri.getQueryParameter("searchType");
        }

        if (TextUtils.isEmpty(searchType)) {
            searchType = "launcher";
        }
        // The result page's starting category and the hot page's source both follow the search
        // type.
        resultPresenter.setSearchType(searchType);//设置类型
        hotSearchController.setSource(searchType);
        // Loads cached hot data. hotCallback fills the hot page, or shows a toast on failure.
        CommonListLoader.loadCache(hotCallback, searchType);
    }

    /**
     * Makes exactly one of the two pages visible for each known view type.
     */
    private void showView(ViewType viewType) {
        switch (viewType) {
            case HOT_SEARCH_VIEW:
                hotSearchController.setViewVisible(true);//设置热搜页可见
                resultPresenter.setVisible(false);//结果页不可见
                break;
            case SEARCH_RESUIT_VIEW:
                hotSearchController.setViewVisible(false);
                resultPresenter.setVisible(true);
                break;
        }
    }

    /**
     * Only the hot-search view has focus to restore. Other types do nothing.
     */
    private void restoreFocus(ViewType viewType) {
        switch (viewType) {
            case HOT_SEARCH_VIEW:
                hotSearchController.restoreFocus();
                break;
        }
    }


}
