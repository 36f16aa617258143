/*
 * Adapts a list of strings to TabItemWidget rows, each wrapping an inflated TabItemView that shows
 * the string. A new row gets a focus drawable, three text colors, focus padding, focus parameters
 * and its inner view as animation and mode listener. Every bind, new or reused, sets the text, a
 * scaled size of 30 and a false focus animation direction.
 */
package app.applist;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.lib.view.widget.tab.item.TabItemView;
import com.lib.view.widget.tab.item.TabItemWidget;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	
	public SearchResultAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end throw from List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = (String) getItem(position);
		View view = null;
		// Setup runs once per widget; a reused view keeps its configuration, so only text, size
		// and direction are refreshed below.
		if (convertView == null) {
			view = new TabItemWidget(context);
			TabItemWidget tabWidget = (TabItemWidget) view;
			FocusDrawable focusDrawable = new FocusDrawable(context.getResources().getDrawable(R.drawable.search_list_focus));
			tabWidget.setFocusDrawable(focusDrawable);
			View.inflate(context, R.layout.search_result_list_item_view, tabWidget);
			// The inflated item becomes the widget's first child, which the rebind code also reads
			// back at index 0.
			TabItemView tabView = (TabItemView) tabWidget.getChildAt(0);
			tabView.setTextColors(resolveColor(2131165220),
					resolveColor(2131165228),
					resolveColor(2131165223));
			tabWidget.setFocusPadding(DimenUtils.scale(20), DimenUtils.scale(26), 0, DimenUtils.scale(86));
			tabWidget.setOnDrawAnimationListener(tabView);
			tabWidget.setOnItemModeChangeListener(tabView);
			FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
			tabWidget.setFocusParams(focusParams);
		} else {
			view = convertView;
		}
		
		((TabItemWidget) view).setFocusAnimationDirection(false);
		((TabItemView)((TabItemWidget) view).getChildAt(0)).setText(item);
		((TabItemView)((TabItemWidget) view).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scale(30));
		
		return view;
	}

	/**
	 * Looks up a color resource id in the context's resources.
	 */
	private int resolveColor (int colorId) {
		return context.getResources().getColor(colorId);
	}
}
