/*
 * Sets up a focusable small hot-search tile the same way as the big tile. It inflates the layout
 * into this view and gives the inner layout a focus drawable with fixed padding, drawn beneath its
 * content. It also recolors the title as the inner layout gains or loses focus. The drawable comes
 * straight from getResources() rather than through DrawableLoader.
 */
package com.app.fp.search.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class SearchHotSmallItem extends FocusRelativeLayout {

	private FocusTextView titleView;

	public SearchHotSmallItem(Context context) {
		super(context);
		initViews(context);
	}

	public SearchHotSmallItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchHotSmallItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	private FocusRelativeLayout itemLayout;
	private void initViews(Context context) {
		setFocusable(true);
		setClipChildren(false);
		LayoutInflater.from(context).inflate(R.layout.view_search_hot_small_item, this, true);
		itemLayout = (FocusRelativeLayout)findViewById(R.id.search_hot_small_item_layout);
		titleView = (FocusTextView)findViewById(R.id.search_hot_small_item_title);
		focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
		FocusDrawable focusDrawable = new FocusDrawable(getResources()
				.getDrawable(
						R.drawable.search_result_small_item_focus));
		focusParams.setFocusDrawable(focusDrawable);
		
		// These extents differ from the big tile's and go to the inner layout as left, top, right
		// and bottom padding of the highlight.
		focusPadding.set(24, 11, 24, 37);
		
		itemLayout.setFocusParams(focusParams);
		itemLayout.setFocusPadding(focusPadding);
		itemLayout.setDrawFocusAboveContent(false);
		// The listener sits on the inner layout, so the title color tracks that layout's focus
		// rather than this outer view's.
		itemLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					titleView.setTextColor(getResources().getColor(2131165220));
				} else {
					titleView.setTextColor(getResources().getColor(2131165229));
				}
			}
		});
	}
}
