/*
 * Runs the download list screen, showing every row of the downloads content provider in a poster
 * view together with a count line. setActivity must come before initFromRouter, which casts the
 * stored context to Activity, finds the views under download_root_view, sets their focus behavior
 * and starts a CursorLoader. Each loaded cursor goes through showCursor: the first one builds a
 * DownloadCursorAdapter, later ones are swapped into it, and the count text is refreshed each
 * time. bindPages must supply a MenuSection first, because onResume and onDestroy forward to it.
 */
package app.applist;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;

import com.app.fp.R;
import com.app.fp.download.view.DownloadPosterView;
import com.download.provider.DownloadContract;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.widget.TopMenuShortcutEntranceView;

import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.MenuSection;

public class DownloadListPage extends BaseController {

	private Context context;
	private FocusManagerLayout rootLayout;
	private DownloadPosterView posterView;
	private FocusTextView titleView;
	private FocusTextView countView;
	private DownloadCursorAdapter adapter;
	private MenuSection menuSection;

	@Override
	public void bindPages(BaseController2[] parents) {
		menuSection = (MenuSection) parents[0];
		menuSection.setEntranceType(TopMenuShortcutEntranceView.EntranceType.DOWNLOAD);
	}

	@Override
	public void setActivity(Activity activity) {
		context = activity;
	}

	@Override
	public void initFromRouter() {
		rootLayout = (FocusManagerLayout) ((Activity) context).getWindow().getDecorView()
				.findViewById(R.id.download_root_view);
		rootLayout.setFocusSearchPreFocusFirst(false);
		rootLayout.setAnimationSetter(new FocusAnimationSetter(15, 200, 1.1f, 1.1f, 0, 1f));
		rootLayout.setFocusDrawable(new FocusDrawable(context, R.drawable.focus_app_list));
		posterView = (DownloadPosterView) rootLayout.findViewById(R.id.view_download_poster);
		titleView = (FocusTextView) rootLayout.findViewById(R.id.view_download_title);
		countView = (FocusTextView) rootLayout.findViewById(R.id.view_download_list_count);
		posterView.setCloseAnimations();
		((Activity) context).getLoaderManager().initLoader(getLoaderId(), null, loaderCallbacks);
	}

	protected int getLoaderId() {
		// The loader id passed to initLoader. A subclass can return a different one to keep its
		// own loader.
		return 101;
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			showCursor(loader, cursor);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// With a null projection, selection and sort order, the loader returns every column
			// and every row of the downloads URI.
			return new CursorLoader(context, DownloadContract.Downloads.CONTENT_URI, null, null, null, null);
		}

		public void showCursor(Loader<Cursor> loader, Cursor cursor) {
			if (adapter == null) {
				// Flags 0 register no observers, so updates arrive only as new cursors from the
				// loader. The first cursor builds the adapter. Swapping that same cursor right after
				// returns early.
				adapter = new DownloadCursorAdapter((Activity) context, cursor, 0);
				if (posterView != null) {
					posterView.setAdapter(adapter);
				}
			}
			if (adapter != null) {
				adapter.swapCursor(cursor);
				// A null cursor leaves the previous count text in place.
				if (cursor != null) {
					String txtCount = String.format(context.getString(R.string.download_fragment_download),
							cursor.getCount());
					countView.setText(Html.fromHtml(txtCount));
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Swapping in null empties the list. swapCursor returns the old cursor without closing
			// it and leaves it to the loader.
			if (adapter != null)
				adapter.swapCursor(null);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		menuSection.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		menuSection.onDestroy();
	}

}
