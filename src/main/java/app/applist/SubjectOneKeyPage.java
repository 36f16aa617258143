/*
 * Runs a topic page whose one-key action downloads or installs every app in the topic.
 * initFromRouter reads the topic link saved by the router, loads the topic list, starts a worker
 * thread and starts a cursor loader on the download provider. Once the list loads, a selection
 * over its package names restarts that loader, and each new cursor goes to the category view. A
 * click posts a message to the worker, which installs downloaded packages or queues downloads for
 * missing ones. A package receiver is registered on resume and removed on pause.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.fp.R;
import com.download.provider.DownloadContract;
import com.services.PackageInstallService;

import java.util.List;

import unnamed.ApkDownloadManager;
import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.MenuSection;
import unnamed.Navigator;

public class SubjectOneKeyPage extends BaseController {
    private AppData.Page appData;
    private Activity activity;
    private RecommendCategoryView categoryView;
    private MenuSection menuSection;
    private Handler workerHandler;
    private HandlerThread workerThread;
    /**
     * The WHERE clause and its arguments for the download query, rebuilt from the topic's package
     * names.
     */
    private String selection;
    private String[] selectionArgs;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(activity, DownloadContract.Downloads.CONTENT_URI,
                    null, selection, selectionArgs, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Lets the view drop its reference to the old cursor when the loader resets.
            categoryView.clearCursor();
        }

        public void handleLoaded(Loader<Cursor> loader, Cursor data) {
            categoryView.swapCursor(data);
        }
    };

    /** Installs downloaded packages and queues the missing ones on the worker thread. */
    private class InstallCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the worker thread. It does nothing until the topic list has loaded with at
            // least one item.
            if (appData != null && !(appData.items == null || appData.items.size() == 0)) {
                ApkDownloadManager downloadTaskManager = ApkDownloadManager.getInstance(activity);
                for (AppData.AppItem item : appData.items) {
                    if (AppRepository.needsInstall(activity, item.packageName, item.versionCode)) {
                        ApkDownloadManager.TaskInfo info = downloadTaskManager.queryTask(item.packageName, true, true);
                        // A non-empty path means the file is already downloaded, so it goes
                        // straight to install. A negative id means no task exists yet, so one is
                        // added. A task that exists but has no path is left alone.
                        if (!TextUtils.isEmpty(info.path)) {
                            PackageInstallService.install(activity.getApplicationContext(), info.path);
                        } else if (info.id < 0) {
                            downloadTaskManager.addTask(item.packageName, item.title, item.versionName, item.versionCode, item.downloadUrl, item.imageUrl, true, true);
                        }
                    }
                }
                // The toast shows whenever the list is non-empty, even if nothing was queued.
                Toast.makeText(activity, activity.getResources().getString(R.string.subject_success_add), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    private View.OnClickListener oneKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handler stays null until initFromRouter has found route data, so clicks before
            // that do nothing.
            if (workerHandler != null)
                workerHandler.sendEmptyMessage(0);
        }
    };

    @Override
    public void bindPages(BaseController2[] children) {
        categoryView = (RecommendCategoryView) children[0];
        menuSection = (MenuSection) children[1];

        categoryView.setOnItemClickListener(oneKeyClickListener);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initFromRouter() {
        // Without a saved topic link, nothing is loaded and no worker thread or loader is started.
        Uri data = (Uri) Navigator.getMemory().get("com.app.fp.router.MEMORY_RECOMMEN_CATEGORY_VALUE");
        if (data != null) {
            loadSubject(data.getQueryParameter("recommend"));
            workerThread = new HandlerThread("subject-onekey-thread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper(), new InstallCallback());
            // Loader id 103 is the same one that buildSelection restarts.
            activity.getLoaderManager().initLoader(103, null, loaderCallbacks);
        }
    }

    public void loadSubject(String id) {
        CommonListLoader.load(new DataLoader.LoadCallback() {
            public <T> void onLoaded(int flag, String key, boolean success, T data) {
                if (success && data != null) {
                    // appData is read later on the worker thread by InstallCallback.
                    appData = (AppData.Page) data;
                    categoryView.setTitle(appData.title);
                    categoryView.bindPosters(appData.items);
                    buildSelection(appData.items);
                }
            }
        }, id);
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        activity.registerReceiver(categoryView.packageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        activity.unregisterReceiver(categoryView.packageReceiver);
        menuSection.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            // Ends the worker thread's looper; a page with no route data never created it.
            workerThread.quit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the two stay paired.
        registerPackageReceiver();
        menuSection.onResume();
    }

    /**
     * For packages a, b and c, the selection becomes "package_name=? OR package_name=? OR
     * package_name=?" with arguments a, b, c. An empty list gives an empty selection and no
     * arguments.
     */
    private void buildSelection(List<AppData.AppItem> items) {
        StringBuilder sb = new StringBuilder();
        int size = items.size();
        selectionArgs = new String[size];
        for (int i = 0; i < size; i++) {
            AppData.AppItem item = items.get(i);
            sb.append("package_name").append("=?");
            if (i != size - 1) {
                sb.append(" OR ");
            }
            selectionArgs[i] = item.packageName;
        }
        this.selection = sb.toString();
        // The restart makes the loader query again with the new selection; the first load used a
        // null selection.
        activity.getLoaderManager().restartLoader(103, null, loaderCallbacks);
    }
}
