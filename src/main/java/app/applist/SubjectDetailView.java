/*
 * Shows a subject's apps in a focus-driven list and turns presses on them into launching,
 * downloading, pausing, resuming or installing. bindView must be called first: it sets up the
 * widgets, creates the DownloadStatusCache and gets the ApkDownloadManager. setData keeps the apps
 * list, records each package's list position in the cache and sets each app's kind. It then builds
 * the adapter with two callbacks: itemClickListener for presses and buttonTextProvider for button
 * labels. updateInstallStates passes each download cursor to the cache and refreshes the adapter,
 * so labels and press actions follow the latest download status. Unusable data is reported to the
 * listener as page 256, action 4096.
 */
package app.applist;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.ProgressBar;
import com.services.PackageInstallService;
import com.widget.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

import unnamed.ApkDownloadManager;
import unnamed.AppActions;
import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController2;
import unnamed.DimenUtils;
import unnamed.LogUtil;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class SubjectDetailView extends BaseController2 {

    private FocusRecyclerView recyclerView;
    private NetFocusImageView backgroundImage;
    private ProgressBar loadingBar;
    /**
     * The same list object as the presenter's subjectInfo.apps, so installState and appKind
     * changes made by its receiver show up here.
     */
    private ArrayList<AppData.AppItem> items;
    private Context context;
    private SubjectDetailAdapter adapter;
    /**
     * Download state looked up by package name: status, download id, data path and extra flags.
     */
    private DownloadStatusCache installTracker;
    private ApkDownloadManager downloadManager;
    private String subjectCode;
    private String subjectName;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Without a view, every widget field and the cache stay null.
        if(null != view) {
            context = view.getContext();
            Resources resources = context.getResources();
            installTracker = new DownloadStatusCache();
            loadingBar = (ProgressBar) view.findViewById(R.id.loadingView);
            backgroundImage = (NetFocusImageView) view.findViewById(R.id.subject_detail_bg);
            backgroundImage.setImageResource(2130837504);
            recyclerView = (FocusRecyclerView) view.findViewById(R.id.subject_detail_recycler_view);
            recyclerView.setClipChildren(false);
            recyclerView.setFocusable(true);
            com.telvino.lib.uisdk.widget.FocusGridLayoutManager manager = new com.telvino.lib.uisdk.widget.FocusGridLayoutManager(context, 1);
            manager.setOrientation(0);
            recyclerView.setLayoutManager(manager);
            recyclerView.a(new SpacingItemDecoration(DimenUtils.scale(resources.getDimensionPixelOffset(R.dimen.subject_horizontal_list_view_divider_width))));
            recyclerView.setDisableHorizontalParentFocusSearch(true);
            recyclerView.setPreviewLeftLength(DimenUtils.scale(resources.getDimensionPixelOffset(R.dimen.subject_horizontal_list_view_preview_length)));
            recyclerView.setPreviewRightLength(DimenUtils.scale(resources.getDimensionPixelOffset(R.dimen.subject_horizontal_list_view_preview_length)));
            recyclerView.getItemAnimator().a(false);
            downloadManager = ApkDownloadManager.getInstance(context);
        } else {
            LogUtil.log("SubjectDetail", "view is null !!, please bindView first");
        }
    }

    @Override
    public <T> void setData(T data) {
        if (data instanceof AppData.SubjectInfo) {
            AppData.SubjectInfo subjectInfo = ((AppData.SubjectInfo)data);
            if(null != backgroundImage) {
                backgroundImage.loadImage(subjectInfo.backgroundUrl, 0, R.drawable.subject_page_bg, R.drawable.subject_page_bg);
            }
            // The cast requires apps to be an ArrayList; any other List type throws
            // ClassCastException.
            items = (ArrayList<AppData.AppItem>) subjectInfo.apps;
            if (null != items && !items.isEmpty()) {
                AppData.AppItem each;
                for (int idx = 0; idx < items.size(); idx ++) {
                    each = items.get(idx);
                    if(null != each) {
                        if(null != installTracker){
                            // Each package is stored with its index in items, with the package
                            // name as the key.
                            installTracker.putQueryPosition(each.packageName, idx);
                        }
                        // appKind is recalculated for every item, so the first labels reflect
                        // install state when the data loads.
                        each.appKind = AppRepository.getAppKind(context, each.packageName, each.versionCode);
                    }
                }
                adapter = new SubjectDetailAdapter(context, items);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemActionListener(itemClickListener);
                adapter.setStatusProvider(buttonTextProvider);
            } else {
                // An empty or null list is reported as 256/4096, which the presenter shows as the
                // load error toast.
                listener.onResult(256, 4096, null);
            }
        } else {
            listener.onResult(256, 4096, null);
        }
    }

    public void setSubject(String subjectCode, String subjectName) {
        this.subjectCode = subjectCode;
        this.subjectName = subjectName;
    }

    public void setLoadingVisible(int visible) {
        if (loadingBar != null) {
            loadingBar.setVisibility(visible);
        }
    }

    /**
     * The cache first takes in the cursor, then refreshes the adapter. The adapter is still null
     * if setData has not built one.
     */
    public void updateInstallStates(Cursor data) {
        if(null != installTracker) {
            installTracker.loadDownloads(data, downloadManager);
            installTracker.refreshStatuses(data, downloadManager, adapter);
        }
    }

    private SubjectDetailAdapter.OnItemActionListener itemClickListener = new SubjectDetailAdapter.OnItemActionListener() {

        @Override
        public void onItemAction(View view, int position, int type) {
            // Type 12288 handles a press on the action button; type 8192 opens the app's detail
            // page.
            switch (type) {
                case 12288:
                    if(null != items) {
                        // This branch finds the item and logs using the view's tag, but
                        // handleDownloadAction below is given the position argument.
                        int index = (Integer) view.getTag();
                        AppData.AppItem item = items.get(index);
                        if(null != item) {
                            AppData.AppKind appKind = AppRepository.getAppKind(context, item.packageName, item.versionCode);
                            // The installed check runs again at press time rather than trusting
                            // the stored item.appKind. An installed app is launched and the press
                            // is logged.
                            if(AppData.AppKind.INSTALLED == appKind) {
                                AppActions.runApp(context, item.packageName);
                                EventLogger.getInstance().logSubjectItemClick("app", item.packageName, item.title, subjectCode, subjectName, index);
                                break;
                            }
                            // Order for an app that is not installed: status 16 only shows a
                            // toast; status 8 installs the saved file, or restarts the download if
                            // the file is gone; any other tracked status, and any untracked
                            // package, goes to handleDownloadAction.
                            if(installTracker.contains(item.packageName)) {
                                int status = installTracker.getStatus(item.packageName);
                                if (16 == status) {
                                    Toast.makeText(context, context.getString(R.string.download_failed_new), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                if (8 == status) {
                                    String filePath = installTracker.getDataPath(item.packageName);
                                    // With an empty data path nothing happens, and the press ends
                                    // at the break.
                                    if (!TextUtils.isEmpty(filePath)) {
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            PackageInstallService.install(context, file.getAbsolutePath());
                                        } else {
                                            LogUtil.log("SubjectDetail", "restart to download !!");
                                            long downloadId = installTracker.getDownloadId(item.packageName);
                                            downloadManager.restartDownload(new long[]{downloadId});
                                        }
                                    }
                                    break;
                                }
                                handleDownloadAction(position);
                            } else {
                                handleDownloadAction(position);
                            }
                        }
                    }
                    break;
                case 8192:
                    if(null != items) {
                        AppData.AppItem item = items.get(position);
                        if(null != item && !TextUtils.isEmpty(item.packageName)) {
                            // Passes pkg, subcate and category as query parameters. A null
                            // subCategory or category becomes the text "null" through string
                            // concatenation.
                            Uri routerUri = UriBuilder.build("page", "page=detail",
                                    "pkg="+item.packageName+"&subcate="+item.subCategory+"&category="+item.category);
                            Navigator.getInstance().open(context, routerUri);
                            EventLogger.getInstance().logSubjectItemClick("app", item.packageName, item.title, subjectCode, subjectName, position);
                            break;
                        }
                    }
                    // Reached when items is null, the item is null or the package name is empty.
                    LogUtil.log("SubjectDetail", "fail to router to detail page !!");
                    break;
            }
        }
    };

    /**
     * Picks the button label in this order: installed means open, update means update, a tracked
     * download uses its status, and anything else means download. A tracked status with no branch
     * leaves the label as "".
     */
    private SubjectDetailAdapter.ItemStatusFormatter buttonTextProvider = new SubjectDetailAdapter.ItemStatusFormatter() {

        @Override
        public String formatStatus(AppData.AppItem item, int position) {
            String result = "";
            if(null != item) {
                if(item.appKind == AppData.AppKind.INSTALLED) {
                    result = context.getString(R.string.app_open);
                } else if(item.appKind == AppData.AppKind.UPDATE) {
                    result = context.getString(R.string.click_update);
                } else if(installTracker.contains(item.packageName)) {
                    int status = installTracker.getStatus(item.packageName);
                    if (1 == status) {
                        result = context.getString(R.string.detail_later);
                    } else if (2 == status) {
                        result = context.getString(R.string.downloading);
                    } else if (16 == status) {
                        result = context.getString(R.string.download);
                        // Every call with status 16 shows the failure toast and logs a failure
                        // event, so the label is not the only effect.
                        Toast.makeText(context, context.getString(R.string.download_failed_new), Toast.LENGTH_SHORT).show();
                        EventLogger.getInstance().logSubjectDownload(item.packageName, item.title, subjectCode, subjectName, "failure");
                    } else if (8 == status) {
                        if(item.appKind == AppData.AppKind.NOT_INSTALLED) {
                            // Reads installState through items.get(position), the item the
                            // presenter's receiver marks with 6 after an install.
                            if(items.get(position).installState == 6) {
                                result = context.getString(R.string.app_open);
                            }else {
                                // The success event is sent only when the cache's extra flags for
                                // the package equal 64.
                                if (64 == installTracker.getExtraFlags(item.packageName)) {
                                    EventLogger.getInstance().logSubjectDownload(item.packageName, item.title, subjectCode, subjectName, "success");
                                }
                                result = context.getString(R.string.detail_app_install);
                            }
                        }else {
                            result = context.getString(R.string.app_open);
                        }
                    } else if (4 == status) {
                        result = context.getString(R.string.detail_app_suspend);
                    } else if (32 == status) {
                        result = context.getString(R.string.detail_app_installing);
                    }
                } else {
                    result = context.getString(R.string.download);
                }
            }
            return result;
        }
    };

    /**
     * status and id stay -1 when the item is null. A negative status leads to the new-download
     * path.
     */
    private void handleDownloadAction(int position) {
        if(null != installTracker && null != items) {
            AppData.AppItem item = items.get(position);
            int status = -1;
            long id = -1;
            if (null != item) {
                status = installTracker.getStatus(item.packageName);
                id = installTracker.getDownloadId(item.packageName);
            }
            // Non-negative statuses map to: 16 restart, 4 resume, 2 pause, 8 install the file or
            // restart if it is missing. Any other status does nothing.
            if(status > -1) {
                if(status == 16) {
                    LogUtil.log("SubjectDetail", "fail to download !!");
                    downloadManager.restartDownload(new long[]{id});
                } else if(status == 4) {
                    LogUtil.log("SubjectDetail", "pause download !!");
                    downloadManager.resumeDownload(new long[]{id});
                } else if(status == 2) {
                    LogUtil.log("SubjectDetail", "downloading !!");
                    downloadManager.pauseDownload(new long[]{id});
                } else if(status == 8) {
                    LogUtil.log("SubjectDetail", "success to download !!");
                    String filePath = installTracker.getDataPath(item.packageName);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            PackageInstallService.install(context, file.getAbsolutePath());
                        } else {
                            LogUtil.log("SubjectDetail", "restart to download !!");
                            downloadManager.restartDownload(new long[]{id});
                        }
                    }
                }
            } else {
                if(null != item && !TextUtils.isEmpty(item.downloadUrl)) {
                    Uri uri = Uri.parse(item.downloadUrl);
                    ApkDownloadManager.Request download = new ApkDownloadManager.Request(uri);
                    // The request carries the package, title, icon and version. The id returned by
                    // enqueue is only logged; later state comes from the cache.
                    download.setPackageName(item.packageName).setTitle(item.title).setIconUrl(item.iconUrl).setVersion(item.versionName, item.versionCode);
                    long downloadId = downloadManager.enqueue(download);
                    LogUtil.log("SubjectDetail", "startDownload id = " + downloadId);
                    EventLogger.getInstance().logSubjectItemClick("download", item.packageName, item.title, subjectCode, subjectName, position);
                } else {
                    // With no download URL, a restart is requested with the id found above, which
                    // is -1 when the item was null.
                    downloadManager.restartDownload(new long[]{id});
                    LogUtil.log("SubjectDetail", "download failed!!");
                }
            }
        } else {
            LogUtil.log("SubjectDetail", "ApkDataManager is null or data is null !!");
        }
    }
}
