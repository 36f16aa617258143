/*
 * Builds a focusable hot-search tile by inflating its layout into itself and giving the inner
 * layout a focus highlight drawn beneath its content, with fixed padding around it. The count
 * text's color follows the inner layout's focus, not this view's own focus: one color while
 * focused, another once focus is lost. focusParams and focusPadding are inherited fields that are
 * filled here and then handed to the inner layout.
 */
package com.app.fp.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.DrawableLoader;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class SearchHotBigItem extends FocusRelativeLayout {

	private FocusTextView countView;

	public SearchHotBigItem(Context context) {
		super(context);
		initViews(context);
	}

	public SearchHotBigItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchHotBigItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private FocusRelativeLayout itemLayout;
	private void initViews(Context context) {
		setFocusable(true);
		// Lets children draw outside their own bounds, which the padded focus highlight of the
		// inner layout may need.
		setClipChildren(false);
		LayoutInflater.from(context).inflate(R.layout.view_search_hot_big_item, this,
				true);
		itemLayout = (FocusRelativeLayout)findViewById(R.id.search_hot_big_item_layout);
		focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
		FocusDrawable focusDrawable = new FocusDrawable(DrawableLoader.getInstance()
				.getDrawable(R.drawable.search_result_item_focus));
		focusParams.setFocusDrawable(focusDrawable);

		// Left, top, right and bottom padding of the highlight; this same Rect object is passed to
		// the inner layout below.
		focusPadding.set(26, 10, 26, 34);

		itemLayout.setFocusParams(focusParams);
		itemLayout.setFocusPadding(focusPadding);
		itemLayout.setDrawFocusAboveContent(false);
		
		countView = (FocusTextView)findViewById(R.id.search_hot_big_item_count);
		itemLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					countView.setTextColor(getResources().getColor(2131165220));
				} else {
					countView.setTextColor(getResources().getColor(2131165229));
				}
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
