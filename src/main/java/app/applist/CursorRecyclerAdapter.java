package app.applist;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * Adapter over a Cursor. Whenever a cursor is supplied it must have an "_id" column, because
 * getColumnIndexOrThrow throws otherwise.
 */
@SuppressWarnings("deprecation")
public abstract class CursorRecyclerAdapter<VH extends FocusRecyclerView.ViewHolder> extends FocusRecyclerView.Adapter<VH>//
		implements Filterable, CursorFilter.FilterClient {

	protected boolean dataValid;
	protected Cursor cursor;
	protected Context context;
	protected int rowIdColumn;
	protected CursorRecyclerAdapter<VH>.SelfChangeObserver changeObserver;
	protected DataSetObserver dataSetObserver;
	protected CursorFilter filter;
	protected FilterQueryProvider filterQueryProvider;

	public CursorRecyclerAdapter(Context context, Cursor c, int flags) {
		initCursor(context, c, flags);
	}

	/**
	 * A null cursor gives an empty, invalid adapter. Only flag bit 2 makes the adapter follow the
	 * cursor's own change notifications.
	 */
	void initCursor(Context context, Cursor c, int flags) {
		boolean cursorPresent = c != null;
		cursor = c;
		dataValid = cursorPresent;
		this.context = context;
		rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;

		// flag 2: register observers on the cursor
		if ((flags & 2) == 2) {
			changeObserver = new SelfChangeObserver();
			dataSetObserver = new DataSetChangeObserver();
		} else {
			changeObserver = null;
			dataSetObserver = null;
		}

		if (cursorPresent) {
			if (changeObserver != null) {
				c.registerContentObserver(changeObserver);
			}
			if (dataSetObserver != null) {
				c.registerDataSetObserver(dataSetObserver);
			}
		}

		// Stable ids hold because each id is the row's "_id" value.
		setHasStableIds(true);
	}

	/**
	 * Returns the cursor.
	 * 
	 * @return the cursor.
	 */
	@Override
	public Cursor getCursor() {
		return cursor;
	}

	public int getItemCount() {
		// Reports 0 items while there is no valid cursor.
		if (dataValid && cursor != null) {
			return cursor.getCount();
		} else {
			return 0;
		}
	}

	public long getItemId(int position) {
		if (dataValid && cursor != null) {
			// An unreachable position reports id 0.
			if (cursor.moveToPosition(position)) {
				return cursor.getLong(rowIdColumn);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public void onBindViewHolder(VH holder, int position) {
		// May only be called while the cursor is valid. It throws rather than binding a stale row.
		if (!dataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		/*
		 * The cursor is already moved to the correct position. Just bind the
		 * ViewHolder
		 */
		bindView(holder, cursor, position);
	}

	/**
	 * Swaps in the given cursor and closes the previous one.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		// The old cursor is closed only when the swap really replaced it. Passing the current
		// cursor returns null, so the active cursor stays open.
		Cursor oldCursor = swapCursor(cursor);
		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	/**
	 * Change the underlying cursor to a new cursor. If there is an existing
	 * cursor it will be left open.
	 * 
	 * @param cursor
	 *            the new cursor to be used
	 * @return returns the previous cursor, or null if there was no previous
	 *         cursor or the cursor is unchanged.
	 */
	public Cursor swapCursor(Cursor cursor) {
		if (cursor == this.cursor) {
			return null;
		}
		Cursor oldCursor = this.cursor;
		// Observers move off the old cursor before the switch, so its later notifications no
		// longer reach this adapter.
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
			dataValid = true;
			notifyDataSetChanged();
		} else {
			rowIdColumn = -1;
			dataValid = false;
			// notify the observers about the lack of a data set
			notifyDataSetChanged();
		}
		return oldCursor;
	}

	/**
	 * <p>
	 * Converts the cursor into a CharSequence. Subclasses should override this
	 * method to convert their results. The default implementation returns an
	 * empty String for null values or the default String representation of the
	 * value.
	 * </p>
	 * 
	 * @param cursor
	 *            the cursor to convert to a CharSequence
	 * @return a CharSequence representing the value
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * <p>
	 * Runs a query with the specified constraint. This query is requested by
	 * the filter attached to this adapter.
	 * </p>
	 * <p>
	 * The query is provided by a
	 * {@link android.widget.FilterQueryProvider}. If no provider is specified,
	 * the current cursor is not filtered and returned.
	 * </p>
	 * 
	 * @see #getFilter()
	 * 
	 * @param constraint
	 *            the constraint with which the query must be filtered
	 * 
	 * @return a Cursor representing the results of the new query
	 */
	@Override
	public Cursor runQuery(CharSequence constraint) {
		if (filterQueryProvider != null) {
			return filterQueryProvider.runQuery(constraint);
		}

		return cursor;
	}

	/**
	 * Returns a Filter object which can be used to filter the cursor.
	 * 
	 * @return a Filter used to filter the cursor
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CursorFilter(this);
		}
		return filter;
	}

	/**
	 * Called when the {@link ContentObserver} on the cursor receives a change
	 * notification.
	 * 
	 * @see ContentObserver#onChange(boolean)
	 */
	protected abstract void onContentChanged();

	/**
	 * Self notifications are delivered too, so changes made through this cursor also call
	 * onContentChanged. new Handler() needs a Looper on the constructing thread.
	 */
	private class SelfChangeObserver extends ContentObserver {
		public SelfChangeObserver() {
			super(new Handler());
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	}

	private class DataSetChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Once data is marked invalid, getItemCount reports 0 until onChanged marks it valid
			// again.
			dataValid = true;
			notifyDataSetChanged();

		}

		@Override
		public void onInvalidated() {
			dataValid = false;
			// notify the observers about the lack of a data set
			notifyDataSetChanged();
		}
	}

	public abstract void bindView(VH holder, Cursor cursor, int position);
}
