/*
 * Builds a focusable search-result row from an inflated layout, with a focus drawable and padding
 * set on the inner layout and focus drawn below content on both the inner layout and this view.
 * Unlike the hot-search tiles, the recoloring runs in this view's own onFocusChanged. It touches
 * only the download and number texts, so the name text keeps the color its layout gives it.
 * Children stay clipped here, since setClipChildren(false) is not called.
 */
package com.app.fp.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.DrawableLoader;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class SearchResultItemView extends FocusRelativeLayout {

	private FocusTextView downloadView;
	private FocusTextView numberView;
	private FocusTextView nameView;

	public SearchResultItemView(Context context) {
		super(context);
		initViews(context);
	}

	public SearchResultItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public SearchResultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private FocusRelativeLayout itemLayout;
	private void initViews(Context context) {
		setFocusable(true);

		LayoutInflater.from(context).inflate(R.layout.search_result_item_view, this,
				true);
		itemLayout = (FocusRelativeLayout)findViewById(R.id.search_result_item_layout);
		downloadView = (FocusTextView)findViewById(R.id.search_result_item_download);
		numberView = (FocusTextView)findViewById(R.id.search_result_item_number);
		nameView = (FocusTextView)findViewById(R.id.search_result_item_name);
		focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
		FocusDrawable focusDrawable = new FocusDrawable(DrawableLoader.getInstance()
				.getDrawable(R.drawable.search_result_item_focus));
		focusParams.setFocusDrawable(focusDrawable);
		
		// Left, top, right and bottom highlight padding, one pixel narrower at each side than the
		// big hot tile's.
		focusPadding.set(25, 10, 25, 34);
		
		itemLayout.setFocusParams(focusParams);
		itemLayout.setFocusPadding(focusPadding);
		itemLayout.setDrawFocusAboveContent(false);
		
		setDrawFocusAboveContent(false);
	}

	/**
	 * Overrides the inherited answer so this row always reports false.
	 */
	@Override
	public boolean isLeaveBlocked() {
		return false;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The super call runs first so the base class handles the focus change before the two text
		// colors switch between the focused and unfocused colors.
		if (gainFocus) {
			downloadView.setTextColor(getResources().getColor(2131165220));
			numberView.setTextColor(getResources().getColor(2131165220));
		} else {
			downloadView.setTextColor(getResources().getColor(2131165229));
			numberView.setTextColor(getResources().getColor(2131165229));
		}
	}
}
