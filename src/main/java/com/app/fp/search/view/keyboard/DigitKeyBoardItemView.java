/*
 * Paints one keypad key itself instead of using child views: onMeasure sizes it from its KeyItem,
 * onDraw draws the labels with one shared Paint, and a click hands the key's texts and index to
 * the registered listener. The index alone picks the label layout, so it must match the position
 * the keypad assigns. Focus settings are supplied through the overridden getFocusParams and
 * getPaddingRect rather than set once at construction.
 */
package com.app.fp.search.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.DimenUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class DigitKeyBoardItemView extends FocusRelativeLayout {

	private Paint paint;
	private FocusParams keyFocusParams;
	private OnKeyItemClickListener keyItemClickListener;
	private FocusDrawable focusBackground;
	private int keyIndex;
	private KeyItem keyInfo;
	protected final Rect paddingRect = new Rect(0, 0, 0, 0);

	public static interface OnKeyItemClickListener {
		void onKeyItemClick(String[] labels, int index);
	}

	public DigitKeyBoardItemView(Context context, int keyIndex, KeyItem keyInfo) {
		super(context);
		init(keyIndex, keyInfo);
	}

	private void init(int keyIndex, KeyItem keyInfo) {

		this.keyIndex = keyIndex;
		this.keyInfo = keyInfo;
		
		// ViewGroups skip onDraw by default; without this the labels would never be painted.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		keyFocusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
		keyFocusParams.setInterpolator(new AccelerateDecelerateInterpolator());
		focusBackground = new FocusDrawable(getResources().getDrawable(
				R.drawable.search_keyboard_digitkey_item_focused_bg));
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (keyItemClickListener != null) {
					keyItemClickListener.onKeyItemClick(
							DigitKeyBoardItemView.this.keyInfo.getKeyTexts(),
							DigitKeyBoardItemView.this.keyIndex);
				}
			}
		});
		
		setDrawFocusAboveContent(false);
	}

	@Override
	public boolean isLeaveBlocked() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabel(canvas, keyIndex);
	}

	private void drawLabel(Canvas canvas, int keyIndex) {
		paint.setColor(getResources().getColor(2131165220));
		if (keyInfo.getKeyTexts() == null)
			return;
		String[] labels = keyInfo.getKeyTexts();
		// Joins every label but the last into the small letter line; for {"A", "B", "C", "2"} this
		// gives "ABC", and the last entry "2" is drawn large above it.
		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < labels.length - 1; i++) {
			pinyin.append(labels[i]);
		}
		// Indexes 0, 9, 10 and 11 draw one label only: index 0 large at the digits' fixed
		// baseline, 9 and 11 small and vertically centred, 10 large and centred. All other indexes
		// draw letters at 96 dp, colored by focus, and the digit at 60 dp.
		switch (keyIndex) {
		case 0:
			paint.setTextSize(DimenUtils.dp(42));
			paint.setColor(getResources().getColor(2131165220));
			canvas.drawText(labels[0], keyInfo.getWidth() / 2 + DimenUtils.dp(2), DimenUtils.dp(60), paint);
			break;
		case 9:
		case 11:
			paint.setTextSize(DimenUtils.dp(30));
			paint.setColor(getResources().getColor(2131165220));
			canvas.drawText(labels[0], keyInfo.getWidth() / 2, baselineY(keyInfo.getHeight()), paint);
			break;
		case 10:
			paint.setTextSize(DimenUtils.dp(42));
			paint.setColor(getResources().getColor(2131165220));
			canvas.drawText(labels[0], keyInfo.getWidth() / 2, baselineY(keyInfo.getHeight()), paint);
			break;
		default:
			paint.setTextSize(DimenUtils.dp(30));
			if (hasFocus()) {
				paint.setColor(getResources().getColor(2131165220));
			} else {
				paint.setColor(getResources().getColor(2131165226));
			}
			canvas.drawText(pinyin.toString(), keyInfo.getWidth() / 2, DimenUtils.dp(96), paint);
			paint.setTextSize(DimenUtils.dp(42));
			paint.setColor(getResources().getColor(2131165220));
			canvas.drawText(labels[labels.length - 1], keyInfo.getWidth() / 2, DimenUtils.dp(60), paint);
		}

	}

	/**
	 * Baseline that centres the font box vertically, so the text size must be set before the call.
	 * With height 130, top -40 and bottom 10, the box is 50 tall and leaves 40 above and below,
	 * giving 130 - 40 - 10 = 80.
	 */
	private float baselineY(int height) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return height - (height - (fm.bottom - fm.top)) / 2 - fm.bottom;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Only the default keys in drawLabel change color with focus, so only they need a redraw.
		if (keyIndex == 0 || keyIndex == 9 || keyIndex==10 || keyIndex == 11) {
			// labels of these keys do not depend on focus
		} else {
			invalidate();
		}
	}

	public void setOnKeyItemClickListener(OnKeyItemClickListener listener) {
		this.keyItemClickListener = listener;
	}

	@Override
	public Rect getPaddingRect() {
		// One Rect is reused and its fixed values are rewritten on each call, so a caller that
		// changed it does not affect later results.
		paddingRect.left = 27;
		paddingRect.right = 27;
		paddingRect.top = 47;
		paddingRect.bottom = 47;
		return paddingRect;
	}

	@Override
	public FocusParams getFocusParams() {
		// Attaches the focused background on every call before returning the shared params.
		keyFocusParams.setFocusDrawable(focusBackground);
		return keyFocusParams;
	}

	@Override
	public Rect getItemRect() {
		Rect rect = new Rect();
		getDrawingRect(rect);
		return rect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is replaced by the KeyItem's width and height, so the incoming measure
		// specs do not change it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = keyInfo.getWidth();
		int height = keyInfo.getHeight();
		setMeasuredDimension(width, height);

	}
}
