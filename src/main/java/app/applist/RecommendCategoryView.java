/*
 * Shows recommended apps in a poster grid with three spans, a one-based position counter and
 * oneKeyButton, and steers D-pad focus between the grid and that button. After bindView, a caller
 * passes a list of AppItem objects to bindPosters. That method resolves each item's install state,
 * attaches a DownloadPosterAdapter, sends clicks to a detail page and sends focus changes to the
 * counter. setTitle has to run before bindPosters, because it sets loaderPending, which
 * bindPosters reads to decide on focusing the first poster. onKeyNavigate records up presses so a
 * later down press can restore focus, and packageReceiver updates install states as packages come
 * and go.
 */
package app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusButton;
import com.telvino.lib.uisdk.widget.FocusGridLayoutManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.widget.HorizontalPosterWidget;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController2;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class RecommendCategoryView extends BaseController2 {

    private Context context;
    private FocusManagerLayout focusLayout;
    private FocusTextView titleText, positionText;
    private FocusRelativeLayout loadingLayout;
    private HorizontalPosterWidget posterWidget;
    private ArrayList<AppData.AppItem> posters;
    private DownloadPosterAdapter posterAdapter;
    private int focusedIndex = 0;// current focus index in posters
    private FocusButton oneKeyButton;
    /**
     * buttonReachable is set by an up press from a poster whose index is a multiple of 3, and it
     * gates the next down press. loaderPending stays null until setTitle runs.
     */
    private Boolean buttonReachable = false ,loaderPending;
    private String lastFocusTag = "0", focusTarget = "movelist";//movelist:list, button:oneKeyButton,
    /**
     * Focused poster index captured on each up press; it is restored into focusedIndex when a down
     * press hands focus to oneKeyButton.
     */
    private int savedIndex = 0;

    @Override
    public void bindView(View v) {
        super.bindView(v);

        context = v.getContext();
        focusLayout = (FocusManagerLayout) v;
        titleText = v.findViewById(R.id.recommen_category_title);
        loadingLayout = v.findViewById(R.id.recommen_category_img_loading);
        positionText = v.findViewById(R.id.recommen_category_currentPosition);
        posterWidget = v.findViewById(R.id.recommen_category_horizontal);

        // Three spans with orientation 0. The focusedIndex % 3 check in onKeyNavigate depends on
        // this span count, so change the two together.
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(context, 3);
        layoutManager.setOrientation(0);
        posterWidget.setLayoutManager(layoutManager);
        posterWidget.setRecyclerViewAttr(100, 40, 100, 40);
        posterWidget.setCloseAnimations();

        oneKeyButton = v.findViewById(R.id.recommen_category_button);
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f, 0, -10f, 12, 200);
        FocusDrawable drawable = new FocusDrawable(context, 2131165215);
        focusParams.setFocusDrawable(drawable);
        oneKeyButton.setFocusParams(focusParams);
        oneKeyButton.setFocusPadding(new Rect(89, 32, 89, 158));
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        oneKeyButton.setOnClickListener(listener);
    }

    /**
     * Anything other than an ArrayList is ignored silently, and its elements are cast to AppItem
     * unchecked. The list is kept by reference, so the appKind values written here and by
     * packageReceiver land in the caller's items.
     */
    public<T> void bindPosters(T data) {
        if (data == null || !(data instanceof ArrayList<?>)) {
            return;
        }
        for (AppData.AppItem appItem : (ArrayList<AppData.AppItem>) data) {
            // Install state is resolved before the adapter is created, so the first bind already
            // sees it.
            appItem.appKind = AppRepository.getAppKind(context, appItem.packageName, appItem.versionCode);
        }

        loadingLayout.setVisibility(View.INVISIBLE);
        posters = (ArrayList<AppData.AppItem>)data;
        posterAdapter = new DownloadPosterAdapter(context,  posters);
        posterWidget.setAdapter(posterAdapter);
        updatePageIndex("1");
        posterAdapter.setClickListener(new AppListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked view's tag is read as its index into posters. That item's package,
                // subCategory and category go to openDetail.
                openDetail(posters.get(((int) view.getTag())).packageName, posters.get(((int) view.getTag())).subCategory, posters.get(((int) view.getTag())).category);
            }
        });
        posterAdapter.setFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedIndex = (int)v.getTag();
                    // Tag 4, for example, shows "5" over the list size.
                    updatePageIndex(focusedIndex + 1 + "");
                }
            }
        });
        // loaderPending is true when the title did not match the loader text. In that case, after
        // 200 ms, focus goes to the view the adapter cached under key "0".
        if (loaderPending){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findFocusLayout().setFocusedView(posterAdapter.getViewCache().get("0"), 0);
                }
            }, 200);
        }
    }

    /**
     * On an up press, an index such as 0, 3 or 6 sets buttonReachable and stores that index as
     * lastFocusTag, while 4 clears the flag. savedIndex keeps the index, and focusTarget becomes
     * "button" if oneKeyButton held focus, else "movelist". On a down press, a focused
     * oneKeyButton turns focusTarget into "movebutton". Then, only if buttonReachable is set, a
     * task posted 1 ms later does one of three things: it focuses oneKeyButton and restores
     * focusedIndex ("button"), or it clears the flag and refocuses the poster under lastFocusTag
     * ("movelist"), or it just clears the flag.
     */
    public void onKeyNavigate(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(oneKeyButton.isFocused()){
                focusTarget = "movebutton";
            }
            if (buttonReachable) {
                // The post makes the focus change run after this key call returns, on the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (focusTarget.equalsIgnoreCase("button")) {
                            buttonReachable = true;
                            focusedIndex = savedIndex;
                            updatePageIndex(focusedIndex + 1 + "");
                            findFocusLayout().setFocusedView(oneKeyButton, 0);
                        } else {
                            buttonReachable = false;
                            if (focusTarget.equalsIgnoreCase("movelist")) {
                                findFocusLayout().setFocusedView(posterAdapter.getViewCache().get(lastFocusTag), 0);
                            }
                        }
                    }
                }, 1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (focusedIndex % 3 == 0) {
                buttonReachable = true;
                lastFocusTag = focusedIndex + "";
            } else {
                buttonReachable = false;
            }
            savedIndex = focusedIndex;
            if (oneKeyButton.isFocused()) {
                focusTarget = "button";
            } else {
                focusTarget = "movelist";
            }
        }
    }

    /**
     * A title equal, ignoring case, to the text_recommen_category_one_button_loader string shows
     * and focuses oneKeyButton and clears loaderPending. Any other title sets loaderPending, so
     * bindPosters focuses the first poster instead.
     */
    public void setTitle(String value) {
        titleText.setText(value);
        if (value.equalsIgnoreCase(context.getResources().getString(R.string.text_recommen_category_one_button_loader))) {
            oneKeyButton.setVisibility(View.VISIBLE);
            loaderPending = false;
            findFocusLayout().setFocusedView(oneKeyButton, 0);
        }else{
            loaderPending = true;
        }
    }

    /**
     * Null cursors are skipped here; clearCursor is the only path that passes null down. Both
     * methods do nothing until bindPosters has created the adapter.
     */
    public void swapCursor(Cursor cursor) {
        if (posterAdapter != null && cursor != null)
            posterAdapter.swapCursor(cursor);
    }

    public void clearCursor() {
        if (posterAdapter != null)
            posterAdapter.swapCursor(null);
    }

    /**
     * Page "3" with 12 posters renders as a tinted "3" followed by "/12". posters must already be
     * set, which holds because only bindPosters and its focus listener call this.
     */
    private void updatePageIndex(String currentPage) {
        String str = "<font color=#dbe0ed>" + currentPage + "</font>/" + posters.size();
        positionText.setText(Html.fromHtml(str));
    }

    /**
     * A null or empty package opens nothing. Values are joined as given, so pkg a.b, subcate x and
     * category y give "pkg=a.b&subcate=x&category=y".
     */
    private void openDetail(String pkg, String path, String category) {
        if(!TextUtils.isEmpty(pkg)){
            Uri uri = UriBuilder.build("page", "page=detail", "pkg=" + pkg + "&subcate="+path+"&category="+category);
            Navigator navigator = Navigator.getInstance();
            navigator.open(context, uri);
        }
    }

    /**
     * The walk starts at focusLayout itself, which bindView already cast to FocusManagerLayout.
     * After bindView it therefore returns that view at once; before bindView the field is null and
     * the result is null.
     */
    public FocusManagerLayout findFocusLayout() {
        FocusManagerLayout focusManagerLayout = null;

        Object parentV = this.focusLayout;
        while (!(parentV instanceof FocusManagerLayout)) {
            if (parentV == null) {
                return null;
            }
            parentV = ((ViewParent) parentV).getParent();
        }
        if (parentV instanceof  FocusManagerLayout) {
            focusManagerLayout = (FocusManagerLayout) parentV;
        }

        return focusManagerLayout;
    }

    /**
     * On PACKAGE_ADDED, matching items get their install state resolved again; on PACKAGE_REMOVED
     * they become NOT_INSTALLED. Each match refreshes the adapter's whole range, and other actions
     * do nothing.
     */
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive before the posters are bound are ignored.
            if (intent == null || posters == null)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String data = intent.getDataString();
                // Strips the "package:" prefix of the data URI to get the bare package name.
                String pkgName = data.replace("package:", "");
                for (AppData.AppItem appItem : posters) {
                    if (pkgName.equals(appItem.packageName)){
                        // The outer context is named explicitly because the parameter of onReceive
                        // shadows it.
                        appItem.appKind = AppRepository.getAppKind(RecommendCategoryView.this.context, appItem.packageName, appItem.versionCode);
                        if (null != posterAdapter) {
                            posterAdapter.notifyItemRangeChanged(0, posters.size());
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String data = intent.getDataString();
                String pkgName = data.replace("package:", "");
                for (AppData.AppItem appItem : posters) {
                    if (pkgName.equals(appItem.packageName)){
                        appItem.appKind = AppData.AppKind.NOT_INSTALLED;
                        if (null != posterAdapter) {
                            posterAdapter.notifyItemRangeChanged(0, posters.size());
                        }
                    }
                }
            }
        }
    };
}
