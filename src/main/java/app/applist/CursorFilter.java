package app.applist;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter that leaves querying, string conversion and cursor handover to its FilterClient.
 */
class CursorFilter extends Filter {

	interface FilterClient {
		Cursor runQuery(CharSequence constraint);

		void changeCursor(Cursor cursor);

		CharSequence convertToString(Cursor cursor);
		
		Cursor getCursor();
	}

	FilterClient client;

	CursorFilter(FilterClient client) {
		this.client = client;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return client.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		// A null cursor from the client yields count 0 and null values.
		Cursor cursor = client.runQuery(constraint);
		FilterResults results = new FilterResults();

		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		Cursor oldCursor = client.getCursor();

		// Only a non-null cursor that differs from the current one is handed to changeCursor. In
		// CursorRecyclerAdapter that swaps it in and closes the previous cursor.
		if (results.values != null && results.values != oldCursor) {
			client.changeCursor((Cursor) results.values);
		}
	}
}
