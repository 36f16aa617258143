/*
 * Builds a search keyboard panel from one layout: a result text view, a digit keyboard, a five-key
 * view, a full keyboard, two mode buttons and a tips line. All three key views report presses to
 * one keyCallback, which appends, deletes or clears text in the result view, so text listeners on
 * that view see every change. The mode buttons show one keyboard, hide the other, swap their icons
 * and report the mode to the left-keyboard listener. dispatchKeyEvent records whether the current
 * key is right, so the full-keyboard button can report focus leaving on a right press.
 */
package com.app.fp.search.view.keyboard;

import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import app.applist.SearchCallback;

import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class KeyBoardView extends FocusRelativeLayout {

	private FocusTextView searchResultText;
	private DigitKeyBoardView digitKeyBoard;
	private FullKeyBoardView fullKeyBoard;
	private FocusImageView digitKeyBoardButton;
	private FocusImageView fullKeyBoardButton;
	private FocusTextView tipsText;
	
	/**
	 * Null until setBiOnLeaveLeftKeyBoardListener runs; the mode buttons and the focus handler
	 * read it only when events arrive.
	 */
	private SearchCallback leftKeyBoardListener;

	/**
	 * Holds the state of the latest key event of any kind, down or up.
	 */
	private boolean rightKeyPressed;
	
	/**
	 * Index 2 becomes the focus drawable, while indexes 0 and 1 are swapped in as the image when
	 * the mode changes; the digit array uses the same order.
	 */
	private final int fullKeyBoardIcons[] = {
		R.drawable.search_btn_full_keyboard_normal,
		R.drawable.search_btn_full_keyboard_selected,
		R.drawable.search_btn_full_keyboard_focused
	};
	
	private final int digitKeyBoardIcons[] = {
		R.drawable.search_btn_digit_keyboard_normal,
		R.drawable.search_btn_digit_keyboard_selected,
		R.drawable.search_btn_digit_keyboard_focused,
	};
	
	public KeyBoardView(Context context) {
		super(context);
		initViews(context);
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * Called from every constructor after the field initializers, so keyCallback and the icon
	 * arrays are already set.
	 */
	private void initViews (Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.search_keyboard_view, this, true);
		
		searchResultText = (FocusTextView)findViewById(R.id.search_keyboard_searchresult);
		searchResultText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes every key event on the result view and sets its input type to none, so
				// its text changes only through keyCallback.
				searchResultText.setInputType(InputType.TYPE_NULL);
				return true;
			}
		});
		
		digitKeyBoard = (DigitKeyBoardView)findViewById(R.id.search_digit_keyboard_view);
		digitKeyBoard.setKeySelectedCallback(keyCallback);
		// leftKeyBoardListener is still null here; the digit keyboard receives the real listener
		// only from setBiOnLeaveLeftKeyBoardListener.
		digitKeyBoard.setBiOnLeaveLeftKeyBoardListener(leftKeyBoardListener);
		digitKeyBoard.setKeyBoardRoot(this);
		
		((FiveKeyView)findViewById(R.id.pop_fivekey_view)).setKeySelectedCallback(keyCallback);
		((FiveKeyView)findViewById(R.id.pop_fivekey_view)).setKeyBoardRoot(this);
		
		fullKeyBoard = (FullKeyBoardView)findViewById(R.id.search_full_keyboard_view);
		fullKeyBoard.setKeySelectedCallback(keyCallback);
		
		tipsText = (FocusTextView)findViewById(R.id.search_keyboard_tips_word);
		applyTipsStyle();
		
		digitKeyBoardButton = (FocusImageView)findViewById(R.id.search_digit_keyboard);
		digitKeyBoardButton.setFocusPadding(0, 0, 0, 0);
		FocusParams digitFocusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
		digitFocusParams.setFocusDrawable(new FocusDrawable(getResources().getDrawable(digitKeyBoardIcons[2])));
		digitKeyBoardButton.setFocusParams(digitFocusParams);
		// The digit button starts with its normal icon and the full button with its selected icon.
		digitKeyBoardButton.setImageResource(digitKeyBoardIcons[0]);
		// Down points back at the button itself, so pressing down keeps focus on it; the full
		// button does the same.
		digitKeyBoardButton.setNextFocusDownId(R.id.search_digit_keyboard);
		digitKeyBoardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GONE removes the hidden keyboard from layout, then the icons and the reported
				// mode follow.
				digitKeyBoard.setVisibility(View.VISIBLE);
				fullKeyBoard.setVisibility(View.GONE);
				digitKeyBoardButton.setImageResource(digitKeyBoardIcons[1]);
				fullKeyBoardButton.setImageResource(fullKeyBoardIcons[0]);
				if (leftKeyBoardListener != null) {
					leftKeyBoardListener.onDigitModeChanged(true);
				}
			}
		});
		
		fullKeyBoardButton = (FocusImageView)findViewById(R.id.search_full_keyboard);
		fullKeyBoardButton.setFocusPadding(0, 0, 0, 0);
		FocusParams fullFocusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
		fullFocusParams.setFocusDrawable(new FocusDrawable(getResources().getDrawable(fullKeyBoardIcons[2])));
		fullKeyBoardButton.setFocusParams(fullFocusParams);
		fullKeyBoardButton.setImageResource(fullKeyBoardIcons[1]);
		fullKeyBoardButton.setNextFocusDownId(R.id.search_full_keyboard);
		fullKeyBoardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				digitKeyBoard.setVisibility(View.GONE);
				fullKeyBoard.setVisibility(View.VISIBLE);
				digitKeyBoardButton.setImageResource(digitKeyBoardIcons[0]);
				fullKeyBoardButton.setImageResource(fullKeyBoardIcons[1]);
				if (leftKeyBoardListener != null) {
					leftKeyBoardListener.onDigitModeChanged(false);
				}
			}
		});
		
		// rightKeyPressed is set in dispatchKeyEvent before the event reaches children, so when
		// focus is lost during that dispatch the flag describes the same key.
		fullKeyBoardButton.setOnFocusChangeListener(new OnFocusChangeListener() {// 按右键移出焦点时通知
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (rightKeyPressed && leftKeyBoardListener != null) {
						leftKeyBoardListener.onFocusLeft();
					}
				}
			}
		});
		
	}
	
	/**
	 * Alternates two colors over fixed character ranges 0-4, 4-6, 6-10, 10-12, 12-16, 16 up to the
	 * last character, and the last character, starting with color 2131165226 and then
	 * search_keypad_blue. With 20 characters, 16-19 gets search_keypad_blue and 19-20 the other
	 * color. With fewer than 17 characters a range runs past the text or ends before it starts,
	 * and setSpan throws.
	 */
	private void applyTipsStyle () {
		String src = getResources().getString(R.string.search_tips_context);
    	Spannable span = new SpannableString(src);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(2131165226)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_keypad_blue)), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(2131165226)), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_keypad_blue)), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(2131165226)), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_keypad_blue)), 16, span.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(2131165226)), span.length()-1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsText.setText(span);
	}
	
	private final KeySelectedCallback keyCallback = new KeySelectedCallback() {
		
		@Override
		public void onKeySelected(int type, String text) {
			// Type 1001 appends the text, 1002 removes the last character and does nothing on
			// empty text, and any other type clears; "abc" with 1002 becomes "ab".
			if (type == 1001) {
				searchResultText.append(text);
			} else if (type == 1002) {
				String result = searchResultText.getText().toString();
				if (result.length() > 0) {
					result = result.substring(0, result.length() - 1);
					searchResultText.setText(result);
				}
			} else {
				searchResultText.setText("");
			}
		}
	};
	
	/**
	 * type selects the edit as handled in keyCallback; text is used only for appends.
	 */
	public static interface KeySelectedCallback {
		
		public void onKeySelected(int type, String text);
	}
	
	/**
	 * Stores the listener for the mode buttons and focus handler and passes it to both keyboards;
	 * the five-key view does not receive it.
	 */
	public void setBiOnLeaveLeftKeyBoardListener(SearchCallback listener) {
		leftKeyBoardListener = listener;
		if (fullKeyBoard != null) {
			fullKeyBoard.setBiOnLeaveLeftKeyBoardListener(leftKeyBoardListener);
		}
		if (digitKeyBoard != null) {
			digitKeyBoard.setBiOnLeaveLeftKeyBoardListener(leftKeyBoardListener);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for down and up events before children see them; the flag is true only for
		// DPAD_RIGHT.
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			rightKeyPressed = true;
		} else {
			rightKeyPressed = false;
		}
		return super.dispatchKeyEvent(event);
	}
	
}
