/*
 * Turns the rows of a downloads cursor into DownloadItemHolder views and handles each row's action
 * menu. bindView reads the title, icon, byte counts, package and version through column indexes
 * cached by readColumns. It asks AppRepository for the install state and picks the status text and
 * progress display from the status that ApkDownloadManager.convert returns. A row click records
 * the row's layout position and opens a BottomDialog with one action for that status plus delete.
 * menuClickListener matches the clicked text against the labels read in the constructor and calls
 * the manager. swapCursor re-reads the column indexes for every new cursor.
 */
package app.applist;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppActions;
import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.ApkDownloadManager;

public class DownloadCursorAdapter extends CursorRecyclerAdapter<DownloadItemHolder> implements View.OnClickListener {

	/**
	 * Indexes come from getColumnIndex, which gives -1 for a column the cursor lacks.
	 */
	private int idColumn;
	private int dataColumn;
	private int titleColumn;
	private int packageColumn;
	private int iconColumn;
	private int totalBytesColumn;
	private int currentBytesColumn;
	private int statusColumn;
	private int versionNameColumn;
	private int versionCodeColumn;
	private Activity activity;
	/**
	 * -1 until a row is clicked. onClick and menuClickListener use it, and swapCursor reports it
	 * as the removed row.
	 */
	private int selectedPosition = -1;
	private BottomDialog menuDialog;
	/**
	 * Resource strings loaded once in the constructor. menuClickListener compares the clicked
	 * TextView's text against them, so the dialog buttons must carry exactly these strings.
	 */
	private String suspendLabel;
	private String goOnLabel;
	private String retryLabel;
	private String deleteLabel;
	private String installLabel;
	private ApkDownloadManager taskManager;

	@Override
	public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newHolder(parent, viewType);
	}

	public DownloadCursorAdapter(Activity activity, Cursor c, int flags) {
		super(activity, c, flags);
		this.activity = activity;
		suspendLabel = activity.getResources().getString(R.string.detail_app_suspend);
		goOnLabel = activity.getResources().getString(R.string.go_on);
		retryLabel = activity.getResources().getString(R.string.retry);
		deleteLabel = activity.getResources().getString(R.string.deleter);
		installLabel = activity.getResources().getString(R.string.detail_app_install);

		taskManager = ApkDownloadManager.getInstance(activity);
		// Column indices are read from the constructor's cursor, and again from each cursor
		// swapped in later, so an adapter made with a null cursor reads them from the first one.
		if (c != null) {
			readColumns(c);
		}
	}

	private void readColumns(Cursor c) {
		idColumn = c.getColumnIndex("_id");
		dataColumn = c.getColumnIndex("_data");
		titleColumn = c.getColumnIndex("title");
		packageColumn = c.getColumnIndex("package_name");
		iconColumn = c.getColumnIndex("icon_url");
		totalBytesColumn = c.getColumnIndex("total_bytes");
		currentBytesColumn = c.getColumnIndex("current_bytes");
		statusColumn = c.getColumnIndex("status");
		versionNameColumn = c.getColumnIndex("version_string");
		versionCodeColumn = c.getColumnIndex("version_code");
	}

	@Override
	public void bindView(DownloadItemHolder holder, Cursor cursor, int position) {
		holder.titleText.setText(cursor.getString(titleColumn));
		AppData.AppKind appKind = null;
		String pkgName = cursor.getString(packageColumn);
		int versionCode = cursor.getInt(versionCodeColumn);
		// The install-state badge and the finished-download text need a non-empty package name and
		// a positive version code. Otherwise appKind stays null and the badge is hidden.
		if (!TextUtils.isEmpty(pkgName) && versionCode > 0) {
			appKind = AppRepository.getAppKind(context, pkgName, versionCode);
			if (appKind == AppData.AppKind.UPDATE) {
				holder.actionIcon.setImageResource(R.drawable.download_item_subscript_upgrade);
				holder.actionIcon.setVisibility(View.VISIBLE);
			} else if (appKind == AppData.AppKind.INSTALLED) {
				holder.actionIcon.setImageResource(R.drawable.download_item_subscript_installed);
				holder.actionIcon.setVisibility(View.VISIBLE);
			} else {
				holder.actionIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.actionIcon.setVisibility(View.INVISIBLE);
		}
		long total = cursor.getLong(totalBytesColumn);
		long current = cursor.getLong(currentBytesColumn);
		// The percent comes from AppRepository.getPercent, using the total and current byte
		// columns.
		int percent = AppRepository.getPercent(total, current);
		int status = taskManager.convert(cursor.getInt(statusColumn));
		// A waiting row gets only the later text, and its progress bar keeps whatever state the
		// recycled holder had. A status that matches none of the branches below likewise leaves
		// the status text and the progress bar as they were.
		boolean waiting = status == 1;
		if (!waiting) { // 如果是等待状态。则不进行状态的刷新
			holder.progressBar.setProgress(percent);
			if (status == 2) {// 正在下载
				holder.statusText.setText(activity.getResources().getString(R.string.downloading) + percent + "%");
				holder.progressBar.setIndeterminate(false);
				holder.progressBar.setVisibility(View.VISIBLE);
			} else if (status == 16) { // 下载失败。需要手动重新下载
				holder.statusText.setText(R.string.download_failed_new);
				holder.progressBar.setVisibility(View.INVISIBLE);
			} else if (status == 8) { // 下载完毕
				// A finished download offers update, reinstall or install depending on appKind. A
				// null appKind falls through to install.
				if (appKind != null && appKind == AppData.AppKind.UPDATE) {
					holder.statusText.setText(R.string.click_update);
				} else if (appKind != null && appKind == AppData.AppKind.INSTALLED) {
					holder.statusText.setText(R.string.click_retry_install);
				} else {
					holder.statusText.setText(R.string.click_install);
				}
				holder.progressBar.setVisibility(View.INVISIBLE);
			} else if (status == 4) { // 暂停
				holder.statusText.setText(R.string.had_stop);
				holder.progressBar.setIndeterminate(false);
				holder.progressBar.setVisibility(View.VISIBLE);
			} else if (status == 32) { // 安装中
				holder.statusText.setText(R.string.detail_app_installing);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setIndeterminate(true);
			}
		} else {
			holder.statusText.setText(R.string.detail_later);
		}
		// A null icon URL is passed as an empty string. The same default drawable fills all three
		// placeholder slots.
		holder.thumbnail.loadImage(cursor.getString(iconColumn) == null ? "" : cursor.getString(iconColumn), 6,
				R.drawable.app_image_default, R.drawable.app_image_default, R.drawable.app_image_default);
	}

	/**
	 * Content-observer notifications do nothing here. Rows refresh when a new cursor is swapped
	 * in.
	 */
	@Override
	protected void onContentChanged() {
	}

	public DownloadItemHolder newHolder(ViewGroup parent, int viewType) {
		DownloadItemHolder holder = new DownloadItemHolder(activity, parent);
		// The adapter is the click listener for every row, so onClick reads the position from the
		// clicked view.
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		// Follows the base swapCursor, adds readColumns, and narrows the change notification
		// below.
		if (cursor == this.cursor) {
			return null;
		}
		Cursor oldCursor = this.cursor;
		if (oldCursor != null) {
			if (changeObserver != null) {
				oldCursor.unregisterContentObserver(changeObserver);
			}
			if (dataSetObserver != null) {
				oldCursor.unregisterDataSetObserver(dataSetObserver);
			}
		}
		this.cursor = cursor;
		if (cursor != null) {
			if (changeObserver != null) {
				cursor.registerContentObserver(changeObserver);
			}
			if (dataSetObserver != null) {
				cursor.registerDataSetObserver(dataSetObserver);
			}
			rowIdColumn = cursor.getColumnIndexOrThrow("_id");
			readColumns(cursor);
			dataValid = true;
			// 只少了一条时仅移除当前选中项
			if (oldCursor != null && cursor.getCount() == oldCursor.getCount() - 1) {
				// Example: the old cursor has 5 rows and the new one 4, so only selectedPosition
				// is reported as removed. Any other count change refreshes the whole list.
				notifyItemRemoved(selectedPosition);
			} else {
				notifyDataSetChanged();
			}
		} else {
			rowIdColumn = -1;
			dataValid = false;
			// notify the observers about the lack of a data set
			notifyDataSetChanged();
		}
		return oldCursor;
	}

	@Override
	public void onClick(View view) {
		FocusRecyclerView.LayoutParams p = (FocusRecyclerView.LayoutParams) view.getLayoutParams();
		// The clicked row's layout position. The cursor has to be moved there before its status is
		// read.
		selectedPosition = p.getViewLayoutPosition();
		if (selectedPosition > -1 && cursor.moveToPosition(selectedPosition)) {
			menuDialog = new BottomDialog(activity, 0, menuClickListener);
			ArrayList<String> labels = new ArrayList<String>();
			int status = taskManager.convert(cursor.getInt(statusColumn));
			// Example: status 2 gives suspend plus delete. A status with no match here, such as
			// waiting, gives delete only.
			if (status == 8) {
				labels.add(installLabel);
			} else if (status == 2) {
				labels.add(suspendLabel);
			} else if (status == 4) {
				labels.add(goOnLabel);
			} else if (status == 16) {
				labels.add(retryLabel);
			}
			labels.add(deleteLabel);
			menuDialog.setButtonTexts(labels.toArray(new String[labels.size()]));
		}
	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!(v instanceof TextView)) {
				return;
			}
			// bindView moves the shared cursor while binding other rows, so it is moved back to
			// the clicked row before the id is read.
			if (cursor.moveToPosition(selectedPosition)) {
				String label = ((TextView) v).getText().toString();
				long id = cursor.getLong(idColumn);
				if (suspendLabel.equals(label)) {
					taskManager.pauseDownload(new long[] { id });
					menuDialog.dismiss();
				} else if (goOnLabel.equals(label)) {
					taskManager.resumeDownload(new long[] { id });
					menuDialog.dismiss();
				} else if (retryLabel.equals(label)) {
					taskManager.restartDownload(new long[] { id });
					menuDialog.dismiss();
				} else if (deleteLabel.equals(label)) {
					taskManager.remove(new long[] { id });
					menuDialog.dismiss();
				} else if (installLabel.equals(label)) {
					// Install uses the _data path when that file exists and otherwise restarts the
					// download. The dialog closes for every known label and stays open for any
					// other text.
					String path = cursor.getString(dataColumn);
					if (!TextUtils.isEmpty(path) && new File(path).exists()) {
						AppActions.install(context, path);
					} else {
						taskManager.restartDownload(new long[] { id });
					}
					menuDialog.dismiss();
				}
			}
		}
	};

}
