/*
 * Builds a twelve-key pad in four rows of three, each key a DigitKeyBoardItemView placed by
 * absolute margins computed from its index. Setup fills the labels, turns them into KeyItem
 * positions, then creates the views in index order, so index i lines up across keyLabels, keyInfos
 * and keyViews. Keys 0, 9, 10 and 11 report to the key-selected callback. Other keys open the
 * FiveKeyView found in the keyboard root, which must be set before they are clicked. Right-column
 * keys notify the leave listener when they lose focus after a right-arrow event.
 */
package com.app.fp.search.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import app.applist.SearchCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;

/**
 * 数字键盘View
 */

public class DigitKeyBoardView extends FocusRelativeLayout {

	private List<String[]> keyLabels;
	private List<KeyItem> keyInfos;
	private List<DigitKeyBoardItemView> keyViews;
	private KeyBoardView.KeySelectedCallback keySelectedCallback;

	private DigitKeyBoardItemView.OnKeyItemClickListener keyItemClickListener;

	/**
	 * Sizes are converted once through DimenUtils.dp; every key position below is a multiple of
	 * these values.
	 */
	private int keyWidth = DimenUtils.dp(154);
	private int keyHeight = DimenUtils.dp(130);
	private int keyGap = DimenUtils.dp(9);

	private KeyBoardView keyBoardRoot;

	public DigitKeyBoardView(Context context) {
		super(context);
		init(context);
	}

	public DigitKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DigitKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setupKeys();
	}

	private void setupKeys() {
		keyViews = new ArrayList<DigitKeyBoardItemView>();
		keyInfos = new ArrayList<KeyItem>();
		keyLabels = new ArrayList<String[]>();
		// Labels must be filled first because buildKeyInfos reads keyLabels.
		fillKeyLabels();
		buildKeyInfos();

		keyItemClickListener = new DigitKeyBoardItemView.OnKeyItemClickListener() {

			@Override
			public void onKeyItemClick(String[] labels, int keyIndex) {

				onKeyClicked(keyIndex, labels);
			}
		};

		for (int i = 0; i < keyInfos.size(); i++) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width = (keyInfos.get(i).getWidth());
			layoutParams.height = (keyInfos.get(i).getHeight());
			layoutParams.leftMargin = (keyInfos.get(i).getX());
			layoutParams.topMargin = (keyInfos.get(i).getY());
			DigitKeyBoardItemView keyItem = new DigitKeyBoardItemView(
					getContext(), i, keyInfos.get(i));
			keyItem.setBackgroundResource(R.drawable.search_digitkey_normal);
			keyItem.setFocusable(true);
			keyItem.setOnKeyItemClickListener(keyItemClickListener);
			// Top-row keys point Up at themselves so focus stays put, and bottom-row keys send
			// Down to the view with id search_digit_keyboard.
			switch (i) {
			case 0:
				keyItem.setId(R.id.keyboard_digitkey_firstkey);
				keyItem.setNextFocusUpId(R.id.keyboard_digitkey_firstkey);
				break;
			case 1:
				keyItem.setId(R.id.keyboard_digitkey_secondkey);
				keyItem.setNextFocusUpId(R.id.keyboard_digitkey_secondkey);
				break;
			case 2:
				keyItem.setId(R.id.keyboard_digitkey_thirdkey);
				keyItem.setNextFocusUpId(R.id.keyboard_digitkey_thirdkey);
				break;
			case 9:
			case 10:
			case 11:
				keyItem.setNextFocusDownId(R.id.search_digit_keyboard);
				break;
			default:
				break;
			}
			keyViews.add(keyItem);
			addView(keyItem, layoutParams);

			// Matches the third column, whose x is (keyWidth + keyGap) * 2, so keys 2, 5, 8 and 11
			// get this listener.
			if (layoutParams.leftMargin == (keyWidth + keyGap) * 2) {
				keyItem.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// rightKeyPressed holds whether the latest key event through this view was
						// the right arrow, so only a focus loss that follows it is reported.
						if (!hasFocus && rightKeyPressed) {
							if (leaveLeftListener != null) {
								leaveLeftListener.onFocusLeft();
							}
						}

					}
				});
			}

		}
	}

	private void onKeyClicked(int keyIndex, String[] labels) {

		// Keys 0 and 10 both send 1001, 9 sends 1003 and 11 sends 1002, each with its single
		// label; nothing is sent while no callback is set.
		switch (keyIndex) {
		case 0:
			if (keySelectedCallback != null) {
				keySelectedCallback.onKeySelected(
						1001, keyLabels.get(keyIndex)[0]);
			}
			break;
		case 9:
			if (keySelectedCallback != null) {
				keySelectedCallback.onKeySelected(
						1003, keyLabels.get(keyIndex)[0]);
			}
			break;
		case 11:
			if (keySelectedCallback != null) {
				keySelectedCallback.onKeySelected(
						1002,
						keyLabels.get(keyIndex)[0]);
			}
			break;
		case 10:
			if (keySelectedCallback != null) {
				keySelectedCallback.onKeySelected(
						1001, keyLabels.get(keyIndex)[0]);
			}
			break;
		default:

			// Letter keys 1 to 8 show their labels in the popup, anchored to the clicked key view;
			// this needs keyBoardRoot set and the popup present inside it.
			FiveKeyView fiveKeyView = (FiveKeyView) keyBoardRoot
					.findViewById(R.id.pop_fivekey_view);
			fiveKeyView.show(labels, keyViews.get(keyIndex));

		}
	}

	private void fillKeyLabels() {
		String[] keyLabel1 = { "1" };
		String[] keyLabel2 = { "A", "B", "C", "2" };
		String[] keyLabel3 = { "D", "E", "F", "3" };
		String[] keyLabel4 = { "G", "H", "I", "4" };
		String[] keyLabel5 = { "J", "K", "L", "5" };
		String[] keyLabel6 = { "M", "N", "O", "6" };
		String[] keyLabel7 = { "P", "Q", "R", "S", "7" };
		String[] keyLabel8 = { "T", "U", "V", "8" };
		String[] keyLabel9 = { "W", "X", "Y", "Z", "9" };
		String[] keyLabel10 = { "清除", };
		String[] keyLabel11 = { "0" };
		String[] keyLabel12 = { "删除" };

		keyLabels.add(keyLabel1);
		keyLabels.add(keyLabel2);
		keyLabels.add(keyLabel3);
		keyLabels.add(keyLabel4);
		keyLabels.add(keyLabel5);
		keyLabels.add(keyLabel6);
		keyLabels.add(keyLabel7);
		keyLabels.add(keyLabel8);
		keyLabels.add(keyLabel9);
		keyLabels.add(keyLabel10);
		keyLabels.add(keyLabel11);
		keyLabels.add(keyLabel12);
	}

	private void buildKeyInfos() {
		keyInfos.clear();
		for (int i = 0; i < keyLabels.size(); i++) {
			KeyItem keyInfo = new KeyItem();
			keyInfo.setKeyTexts(keyLabels.get(i));
			keyInfo.setWidth(keyWidth);
			keyInfo.setHeight(keyHeight);

			// Column comes from i % 3 and row from i / 3. For i = 7, x = keyWidth + keyGap and y =
			// (keyHeight + keyGap) * 2.
			switch (i % 3) {
			case 0:
				keyInfo.setX(0);
				break;
			case 1:
				keyInfo.setX(keyWidth + keyGap);
				break;
			case 2:
				keyInfo.setX((keyWidth + keyGap) * 2);
				break;

			default:
				break;
			}

			switch (i / 3) {
			case 0:
				keyInfo.setY(0);
				break;
			case 1:
				keyInfo.setY(keyHeight + keyGap);
				break;
			case 2:
				keyInfo.setY((keyHeight + keyGap) * 2);
				break;
			case 3:
				keyInfo.setY((keyHeight + keyGap) * 3);
				break;
			default:
				break;
			}

			keyInfos.add(keyInfo);
		}

	}

	public void setKeySelectedCallback(KeyBoardView.KeySelectedCallback callback) {
		this.keySelectedCallback = callback;
	}

	public void setKeyBoardRoot(KeyBoardView keyBoard) {
		this.keyBoardRoot = keyBoard;
	}

	boolean rightKeyPressed;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Every key event, down or up, overwrites the flag, so any other key clears it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			rightKeyPressed = true;
		} else {
			rightKeyPressed = false;
		}
		return super.dispatchKeyEvent(event);
	}

	private SearchCallback leaveLeftListener;

	public void setBiOnLeaveLeftKeyBoardListener(SearchCallback listener) {
		leaveLeftListener = listener;
	}
}
