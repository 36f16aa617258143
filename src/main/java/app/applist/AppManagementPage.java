/*
 * Lists the installed apps and keeps that list in step with package install and removal
 * broadcasts. bindView captures the views and registers the receiver, loadApps builds the adapter
 * and must run after bindView, and onDestroy unregisters the receiver. The focus listener keeps
 * the "current/total" text and focusIndex up to date, and handleDpadKey uses focusIndex to put
 * focus back on a remembered row. The apps list is shared by the adapter, the receiver and the
 * position text, so every change to it is followed by an adapter notification and a count update.
 */
package app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.app.fp.R;
import com.app.fp.appmanagement.view.AppManagementView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.BaseController2;

public class AppManagementPage extends BaseController2 {
    private Context context;
    private FocusManagerLayout pageView;
    private AppManagementView managementView;
    private ProgressBar loadingBar;
    List<AppData.AppEntry> apps = new ArrayList<>();
    private AppManageAdapter adapter;
    private FocusTextView positionText;
    /**
     * Zero-based index of the focused row, read from the row's tag by the focus listener.
     */
    private int focusIndex = 0;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        context = view.getContext();
        pageView = (FocusManagerLayout) view;
        managementView = (AppManagementView) view.findViewById(R.id.view_appmanagement_page_view);
        loadingBar = (ProgressBar)view.findViewById(R.id.view_appmanagement_img_loading);
        positionText = (FocusTextView) view.findViewById(R.id.view_appmanagement_currentPosition);
        registerPackageReceiver();
    }

    public <T> void loadApps(T data) {
        apps = AppRepository.getInstalledApps(context);
        // The adapter is created only here, so package broadcasts that arrive before loadApps
        // leave the list untouched.
        loadingBar.setVisibility(View.INVISIBLE);

            adapter = new AppManageAdapter(context, apps);
            managementView.setAdapter(adapter);
        managementView.setTextViewContent("" + apps.size());
        updatePositionText("1");

        adapter.setItemCallback(new AppManageAdapter.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        adapter.setFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The tag must be an Integer position; index 4 shows "5/total".
                    focusIndex = (Integer) v.getTag();
                    updatePositionText("" + (focusIndex + 1));
                }
            }
        });

        // Runs 200 ms later on this thread's looper, looking up the row cached under the key "0",
        // the first position.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                findFocusManagerLayout().setFocusedView(adapter.getViewCache().get("0"), 0);
            }
        }, 200);
    }

    /**
     * Together these remember a row left by an UP press so the next DOWN press can focus it again.
     */
    private Boolean pendingFocus = false;
    private String lastFocusKey = "0";
    public void handleDpadKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (pendingFocus) {
                pendingFocus = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        findFocusManagerLayout().setFocusedView(adapter.getViewCache().get(lastFocusKey), 0);
                    }
                }, 1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Only indices 0, 3, 6 and so on are remembered; e.g. UP at index 6 stores "6", and
            // the next DOWN focuses row "6" again, while UP at index 4 clears the pending restore.
            if (focusIndex % 3 == 0) {
                pendingFocus = true;
                lastFocusKey = "" + focusIndex;
            } else {
                pendingFocus = false;
            }
        }

    }

    private void updatePositionText(String position) {
        // The current number gets its own font color; position "5" with 12 apps renders as "5/12".
        positionText.setText(Html.fromHtml("<font color=#dbe0ed>" + position + "</font>/" + apps.size()));
    }

    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                    // The data string has the form "package:<name>", so stripping the prefix
                    // leaves the bare package name.
                    String packageName = intent.getDataString().replace("package:", "");
                    PackageManager pm = context.getPackageManager();
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                        if (adapter != null) {
                            AppData.AppEntry entry = new AppData.AppEntry();
                            entry.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                            entry.setLabel((String) packageInfo.applicationInfo.loadLabel(pm));
                            entry.setPackageName(packageInfo.packageName);
                            entry.setVersionName(packageInfo.versionName);
                            // Appended at the end, so the insert is notified at the last index; a
                            // package that cannot be found prints its trace and is not added.
                            apps.add(entry);
                            adapter.notifyItemInserted(apps.size() - 1);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                    String packageName = intent.getDataString().replace("package:", "");
                    for (Iterator iterator = apps.iterator(); iterator.hasNext(); ) {
                        AppData.AppEntry entry = (AppData.AppEntry) iterator.next();
                        if (packageName.equals(entry.getPackageName()) && adapter != null) {
                            // The index is read before iterator.remove, since the entry can no
                            // longer be located afterwards.
                            int removedIndex = apps.indexOf(entry);
                            iterator.remove();
                            adapter.notifyItemRemoved(removedIndex);
                            // Rebinds the remaining rows so those after the gap are bound at their
                            // new positions; e.g. removing index 3 of 10 notifies removal at 3,
                            // then positions 0 to 8.
                            adapter.notifyItemRangeChanged(0, apps.size());
                            break;
                        }
                    }
                }
                // Runs for any non-null intent, including actions that changed nothing.
                managementView.setTextViewContent("" + apps.size());
            }
        }
    };

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a "package:" data URI, and a filter with actions but no data
        // scheme does not match intents that carry data.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in bindView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(packageReceiver);
    }

    /**
     * Walks up the parent chain from pageView to the first FocusManagerLayout; since bindView
     * stores a FocusManagerLayout in pageView, that is returned at once, and a null pageView
     * returns null.
     */
    public FocusManagerLayout findFocusManagerLayout() {
        Object view = pageView;
        while (!(view instanceof FocusManagerLayout)) {
            if (view == null) {
                return null;
            }
            view = ((ViewParent) view).getParent();
        }
        if ((view instanceof FocusManagerLayout)) {
            return (FocusManagerLayout)view;
        } else {
            return null;
        }

    }
}
