/*
 * Shows recommended apps in a poster grid with two spans and a one-based position counter, and
 * opens an app's detail page on click. It moves focus to the first poster 200 ms after each bind.
 * RecommendOnekeyPresenter calls setTitle and bindPosters with the loaded page, forwards download
 * cursors through swapCursor and clearCursor, and registers packageReceiver between resume and
 * pause. onKeyNavigate remembers the poster an up press left from, so the next down press can put
 * focus back on it. The bound list is shared with the caller, so install states written here are
 * visible there.
 */
package app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusGridLayoutManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.widget.HorizontalPosterWidget;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController2;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class RecommendSubjectView extends BaseController2 {

    private Context context;
    private FocusManagerLayout focusLayout;
    private ProgressBar progressBar;
    private FocusTextView titleText, positionText;
    private ArrayList<AppData.AppItem> posters;
    private SmallPosterAdapter posterAdapter;
    private HorizontalPosterWidget posterWidget;
    private int focusedIndex = 0;// current focus index in posters
    /**
     * Set by an up press from an even index and cleared by the next down press, so one up press
     * allows at most one restore.
     */
    private Boolean buttonReachable = false;
    /**
     * Key into the adapter's viewMap: the position as a string, e.g. "4".
     */
    private String lastFocusTag = "0";

    @Override
    public void bindView(View v) {
        super.bindView(v);

        context = v.getContext();
        focusLayout = (FocusManagerLayout) v;
        titleText = v.findViewById(R.id.recommen_subject_title);
        progressBar = v.findViewById(R.id.recommen_subject_img_loading);
        positionText = v.findViewById(R.id.recommen_subject_currentPosition);
        posterWidget = v.findViewById(R.id.recommen_subject_horizontal);

        // Two spans. The focusedIndex % 2 check in onKeyNavigate matches this count, so change the
        // two together.
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(context, 2);
        layoutManager.setOrientation(0);
        posterWidget.setLayoutManager(layoutManager);
        posterWidget.setRecyclerViewAttr(100, 40, 140, 40);
        posterWidget.setCloseAnimations();
    }

    /**
     * Non-ArrayList input is ignored. Install states are resolved before the adapter exists, so
     * the first bind shows the right badges. A new adapter is built on every call.
     */
    public<T> void bindPosters(T data) {
        if (data == null || !(data instanceof ArrayList<?>)) {
            return;
        }

        for (AppData.AppItem appItem : (ArrayList<AppData.AppItem>) data) {
            appItem.appKind = AppRepository.getAppKind(context, appItem.packageName, appItem.versionCode);
        }

        progressBar.setVisibility(View.INVISIBLE);
        posters = (ArrayList<AppData.AppItem>)data;
        posterAdapter = new SmallPosterAdapter(context, posters);
        posterWidget.setAdapter(posterAdapter);
        updatePageIndex("1");
        posterAdapter.setOnItemClickListener(new AppListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tag is the adapter position set in onBindViewHolder, used here as the index
                // into posters.
                openDetail(posters.get(((int) view.getTag())).packageName);
            }
        });
        posterAdapter.setOnFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Tag 0 shows "1" and tag 5 shows "6", each over the list size.
                    focusedIndex = (int)v.getTag();
                    updatePageIndex(focusedIndex + 1 + "");
                }
            }
        });
        // After 200 ms, focus goes to the view mapped to "0", which exists only once position 0
        // has been bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findFocusLayout().setFocusedView(posterAdapter.getViewMap().get("0"), 0);
            }
        }, 200);
    }

    /**
     * For example, an up press from index 4 sets the flag and lastFocusTag to "4"; the next down
     * press clears the flag and, 1 ms later, focuses the view under "4". An up press from index 3
     * clears the flag, so the following down press does nothing here.
     */
    public void onKeyNavigate(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (buttonReachable) {
                buttonReachable = false;
                // The post lets the focus change run after this key call returns, on the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findFocusLayout().setFocusedView(posterAdapter.getViewMap().get(lastFocusTag), 0);
                    }
                }, 1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (focusedIndex % 2 == 0) {
                buttonReachable = true;
                lastFocusTag = focusedIndex + "";
            } else {
                buttonReachable = false;
            }
        }
    }

    public void setTitle(String value) {
        titleText.setText(value);
    }

    /**
     * Null cursors are skipped; clearCursor is the path that passes null. Neither method acts
     * before bindPosters creates the adapter.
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
     * Page "2" with 8 posters renders as a tinted "2" followed by "/8". posters must be set first,
     * which holds because only bindPosters and its focus listener call this.
     */
    private void updatePageIndex(String currentPage) {
        String str = "<font color=#dbe0ed>" + currentPage + "</font>/" + posters.size();
        positionText.setText(Html.fromHtml(str));
    }

    /**
     * A null or empty package does nothing. Otherwise only the package name goes into the detail
     * URI, e.g. "pkg=a.b".
     */
    private void openDetail(String pkg) {
        if(!TextUtils.isEmpty(pkg)){
            Uri uri = UriBuilder.build("page", "page=detail", "pkg=" + pkg);
            Navigator navigator = Navigator.getInstance();
            navigator.open(context, uri);
        }
    }

    /**
     * Begins at focusLayout, which is already a FocusManagerLayout after bindView, so it returns
     * that view at once; before bindView it returns null.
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

    BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both fields are set together in bindPosters, so this skips broadcasts that arrive
            // before the first bind.
            if (intent == null || (posters == null && posterAdapter == null))
                return;
            String action = intent.getAction();
            // The data string has the form "package:<name>". An added package gets its install
            // state resolved again; a removed one is set to NOT_INSTALLED.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String data = intent.getDataString();
                String pkgName = data.replace("package:", "");
                // Every matching item triggers a refresh of the whole adapter range.
                for (AppData.AppItem appItem : posters) {
                    if (pkgName.equals(appItem.packageName)){
                        // The outer context is named because the parameter shadows it.
                        appItem.appKind = AppRepository.getAppKind(RecommendSubjectView.this.context, appItem.packageName, appItem.versionCode);
                        if (null != posterAdapter) {
                            posterAdapter.notifyItemRangeChanged(0, posters.size());
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String data = intent.getDataString();
                String pkgName = data.replace("package:", "");
                for (AppData.AppItem appItem : posters) {
                    if (pkgName.equals(appItem.packageName)) {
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
