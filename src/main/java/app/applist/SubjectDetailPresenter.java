/*
 * Drives a subject detail page. It reads a subject code and name from router memory and asks
 * CommonListLoader for the subject's apps. It then passes the result to SubjectDetailView and
 * builds a package-name filter for a CursorLoader on the download provider, whose cursors refresh
 * the view's download states. A package broadcast receiver, registered in bindPages and removed in
 * onStop, updates the loaded items when a listed package is installed or removed. onResume stores
 * a start time that onPause uses to log time on the page. setActivity must run before bindPages,
 * because registering the receiver uses activity.
 */
package app.applist;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.fp.R;
import com.download.provider.DownloadContract;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import java.util.List;

import unnamed.AppData;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.LogUtil;
import unnamed.Navigator;

public class SubjectDetailPresenter extends BaseController<BaseController2> {

    private Activity activity;
    private SubjectDetailView detailView;
    private FocusManagerLayout focusLayout;
    private PackageChangeReceiver receiver;
    /**
     * The last loaded subject. The view's items field holds the same apps list object, so changes
     * the receiver makes to an item are also seen by the view.
     */
    private AppData.SubjectInfo subjectInfo;
    /**
     * selection and selectionArgs stay null until buildSelection fills them, and null gives an
     * unfiltered query.
     */
    private String selection;
    private String[] selectionArgs;
    /**
     * Milliseconds when the page last resumed; onPause subtracts it.
     */
    private long startTime;
    private String subjectCode;
    private String subjectName;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bindPages(BaseController2... modules) {
        // modules[0] must be a SubjectDetailView, or this cast throws ClassCastException.
        detailView = (SubjectDetailView) modules[0];
        detailView.setPageId(256);
        detailView.setListener(listener);
        registerPackageReceiver();
    }

    @Override
    public void initFromRouter() {
        focusLayout = (FocusManagerLayout) activity.findViewById(R.id.subject_manager_layout);
        focusLayout.setAnimationSetter(new FocusAnimationSetter(15, 200,1.10f,1.10f,0.0f,1.0f));
        focusLayout.setFocusDrawable(new FocusDrawable(activity.getResources().getDrawable(2130837520)));
        // The stored value is used only if it is a Uri. Otherwise code and name keep their old
        // values, which are null on the first call.
        Object object = Navigator.getMemory().get("com.app.fp.router.MEMORY_SUJECT_DETAIL_VALUE");
        if (null != object && object instanceof Uri) {
            subjectCode = ((Uri) object).getQueryParameter("subjectCode");
            subjectName = ((Uri) object).getQueryParameter("subjectName");
        }
        // Null or empty becomes "", so the view, the subject request and the event logs get ""
        // rather than null.
        subjectCode = TextUtils.isEmpty(subjectCode) ? "" : subjectCode;
        subjectName = TextUtils.isEmpty(subjectName) ? "" : subjectName;
        if(null != detailView) {
            detailView.setSubject(subjectCode, subjectName);
        }
        CommonListLoader.loadSubjectDetail(dataListener, subjectCode);
        // onCreateLoader reads selection and selectionArgs when loader 101 is created. Until the
        // subject load callback fills them, the query covers every download; buildSelection then
        // restarts the loader.
        activity.getLoaderManager().initLoader(101, null, loaderCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != detailView) {
            detailView.onResume();
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends time on the page in milliseconds. For example, resumed at 10000 and paused at
        // 25000 logs 15000.
        EventLogger.getInstance().logSubjectDuration(subjectCode, subjectName, (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterPackageReceiver sets the field to null, so a second onStop does nothing.
        unregisterPackageReceiver();
        if (null != detailView) {
            detailView.onDestroy();
        }
    }

    /**
     * The view reports page id 256 with action 4096 when subject data is unusable. This presenter
     * turns that report into the load error toast.
     */
    private final BaseController.ResultListener listener = new BaseController.ResultListener() {
        @Override
        public  <T> void onResult(int pageId, int action, T data) {
            switch (pageId) {
                case 256:
                    if (4096 == action) {
                        showLoadError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the loading bar whatever the outcome, then either shows the data or shows the error
     * toast.
     */
    private final DataLoader.LoadCallback dataListener = new DataLoader.LoadCallback() {
        @Override
        public  <T> void onLoaded(int flag, String key, boolean success, T data) {
            if (null != detailView && detailView instanceof SubjectDetailView) {
                detailView.setLoadingVisible(View.INVISIBLE);
            }
            // A successful load whose apps list is null changes nothing further: neither setData
            // nor the toast runs, and the loader keeps its unfiltered query.
            if (success && (data instanceof AppData.SubjectInfo)) {
                subjectInfo = (AppData.SubjectInfo)data;
                if (null != detailView && null != subjectInfo && null != subjectInfo.apps) {
                    detailView.setData(subjectInfo);
                    // setData runs first, so the view has built its adapter. updateInstallStates
                    // later passes that adapter on when the restarted loader returns its cursor.
                    buildSelection(subjectInfo.apps);
                }
            } else {
                showLoadError();
            }
        }
    };

    private void showLoadError() {
        Toast.makeText(activity, activity.getString(2131361798), Toast.LENGTH_SHORT).show();
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A null projection returns all columns, and a null sort order uses the provider's
            // default order.
            return new CursorLoader(activity,
                    DownloadContract.Downloads.CONTENT_URI,
                    null, selection, selectionArgs, null);
        }

        // detailView is used without a null check, so bindPages must have set it before any cursor
        // arrives.
        public void handleCursor(Loader<Cursor> loader, Cursor data) {
            detailView.updateInstallStates(data);
        }
    };

    class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // Broadcasts are ignored until a subject with at least one app has loaded.
            if (null == subjectInfo || null == subjectInfo.apps || subjectInfo.apps.isEmpty())
                return;
            if (null != data) {
                String action = data.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // The data string has the form "package:" plus the name, so removing the
                    // prefix leaves just the package name.
                    String packageName = data.getDataString().replace("package:", "");
                    for (AppData.AppItem item : subjectInfo.apps) {
                        if (packageName.equals(item.packageName)) {
                            LogUtil.log("SubjectDetail", "install finished , package is " + item.packageName);
                            // installState 6 is the value the view's formatStatus checks to show
                            // the open label for a completed download whose appKind is still
                            // NOT_INSTALLED.
                            item.installState = 6;
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    String packageName = data.getDataString().replace("package:", "");
                    for (AppData.AppItem item : subjectInfo.apps) {
                        if (packageName.equals(item.packageName)) {
                            LogUtil.log("SubjectDetail", "uninstall finished , package is " + item.packageName);
                            // Resetting both appKind and installState means a removed app no
                            // longer gets the open label.
                            item.appKind = AppData.AppKind.NOT_INSTALLED;
                            item.installState = -1;
                        }
                    }
                }
            }
        }
    }

    private void registerPackageReceiver() {
        if (null == receiver) {
            receiver = new PackageChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The filter includes REPLACED, but onReceive acts only on ADDED and REMOVED, so a replace
        // broadcast leaves the items unchanged.
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        activity.registerReceiver(receiver, filter);
    }

    private void unregisterPackageReceiver() {
        if (null != receiver) {
            activity.unregisterReceiver(receiver);
            // Clearing the field keeps a later call from unregistering twice, which Android
            // rejects with IllegalArgumentException.
            receiver = null;
        }
    }

    /**
     * Builds one placeholder per app joined by OR. For example, three apps give "package_name=? OR
     * package_name=? OR package_name=?" with their three package names as args. An empty list
     * gives "" and no args.
     */
    private void buildSelection(List<AppData.AppItem> items) {
        StringBuilder builder = new StringBuilder();
        int size = items.size();
        selectionArgs = new String[size];
        AppData.AppItem appItem;
        for (int index = 0; index < size; index++) {
            appItem = items.get(index);
            builder.append("package_name").append("=?");
            if (index != size - 1) {
                builder.append(" OR ");
            }
            selectionArgs[index] = appItem.packageName;
        }
        selection = builder.toString();
        // restartLoader drops the existing loader, so onCreateLoader runs again and picks up the
        // new selection. initLoader would reuse the old loader.
        activity.getLoaderManager().restartLoader(101, null, loaderCallbacks);
    }
}
