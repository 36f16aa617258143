/*
 * Runs the subject recommendation page. It reads a router URI from Navigator memory, loads the
 * page named by the URI's "recommend" query parameter, and hands the title and items to
 * RecommendSubjectView. Once items arrive, it builds a package-name filter and restarts loader
 * 103, a CursorLoader over the downloads provider whose cursors go to the view. The view's
 * packageReceiver is registered in onResume and unregistered in onPause, and the HandlerThread
 * started in initFromRouter is quit in onDestroy. bindPages must run first, since the other
 * methods use subjectView or menuSection.
 */
package app.applist;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.download.provider.DownloadContract;

import java.util.List;

import unnamed.AppData;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.MenuSection;
import unnamed.Navigator;

public class RecommendOnekeyPresenter extends  BaseController{
    private Activity activity;
    private AppData.Page pageData;
    private RecommendSubjectView subjectView;
    private String selection;
    private String[] selectionArgs;
    private HandlerThread handlerThread;
    private Handler  handler;
    private MenuSection menuSection;

    @Override
    public void bindPages(BaseController2[] viewList) {
        // The array order is fixed: index 0 must be a RecommendSubjectView and index 1 a
        // MenuSection, or the casts throw.
        subjectView = (RecommendSubjectView)viewList[0];
        menuSection = (MenuSection) viewList[1];
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initFromRouter() {
        Uri uriData = (Uri)Navigator.getMemory().get("com.app.fp.router.MEMORY_RECOMMEN_SUBJECT_VALUE");
        // Without a stored URI nothing loads, no loader starts and no thread is created; the null
        // check in onDestroy covers that case.
        if (uriData != null){
            String value = uriData.getQueryParameter("recommend");
            requestRecommend(value);
            handlerThread = new HandlerThread("subject-onekey-thread");
            handlerThread.start();
            handler= new Handler(handlerThread.getLooper(), new OnekeyMessageCallback());
            // selection and selectionArgs are still null here, so the query has no filter until
            // bindPackageSelection restarts the loader.
            activity.getLoaderManager().initLoader(103, null, loaderCallbacks);
        }
    }

    public void requestRecommend(String value) {
        DataLoader.LoadCallback onPageLoadCallback = new DataLoader.LoadCallback() {
            @Override
            public<T> void onLoaded(int flag, String key, boolean success, T data) {
                // A failed or null result leaves the page untouched. On success, the title, the
                // posters and the loader filter all come from the same item list.
                if (success && data != null) {
                    pageData = (AppData.Page)data;
                    subjectView.setTitle(pageData.title);
                    subjectView.bindPosters(pageData.items);
                    bindPackageSelection(pageData.items);
                }
            }
        };
        CommonListLoader.load(onPageLoadCallback, value);
    }

    private void registerPackageReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry "package:" data URIs, and a filter only matches them once that
        // scheme is added.
        packageFilter.addDataScheme("package");
        activity.registerReceiver(subjectView.packageReceiver, packageFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the two stay paired.
        registerPackageReceiver();
        menuSection.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (subjectView.packageReceiver != null) {
            activity.unregisterReceiver(subjectView.packageReceiver);
        }
        menuSection.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            subjectView.clearCursor();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            deliverCursor(loader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The selection fields are read when the loader is created, so restartLoader after
            // bindPackageSelection queries with the new filter.
            return new CursorLoader(activity, DownloadContract.Downloads.CONTENT_URI,
                    null,selection, selectionArgs, null);
        }

        private void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
            subjectView.swapCursor(cursor);
        }
    };

    private  class OnekeyMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            if (pageData.items != null && pageData.items.size() == 0) {
            }
            return true;
        }
    }

    /**
     * Items a, b and c give "package_name=? OR package_name=? OR package_name=?" with args {a, b,
     * c}, so names are bound as arguments and never written into the SQL text. An empty list gives
     * an empty selection and no args. restartLoader replaces the old loader so the new filter
     * takes effect.
     */
    private void bindPackageSelection(List<AppData.AppItem> items) {
        StringBuilder selectionBuilder = new StringBuilder();
        final int length = items.size();
        selectionArgs = new String[length];
        for (int i = 0; i < length; i++) {
            AppData.AppItem item = items.get(i);
            selectionBuilder.append("package_name").append("=?");
            if (i != length - 1) {
                selectionBuilder.append(" OR ");
            }
            selectionArgs[i] = item.packageName;
        }

        selection = selectionBuilder.toString();
        activity.getLoaderManager().restartLoader(103, null, loaderCallbacks);
    }

}
