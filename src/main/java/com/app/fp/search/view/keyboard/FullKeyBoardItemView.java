/*
 * Draws one key of the full keyboard from its KeyItem, sizes itself to that item and reports
 * clicks to KeySelectedCallback. The index given at construction picks the behaviour: the last two
 * of keyCount positions get a different focus drawable, a smaller font and their own result codes,
 * while every other index sends 1001 with its label. The focus framework reads the padding, the
 * focus parameters and the item rect through the overridden getters.
 */
package com.app.fp.search.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.DimenUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class FullKeyBoardItemView extends FocusRelativeLayout {
    private Paint paint;
    private KeyItem itemData;
    private int itemIndex;
    private FocusParams focusParams;
    private FocusDrawable focusDrawable;
    private KeyBoardView.KeySelectedCallback keySelectedCallback;
    /**
     * Must equal the number of keys the owning keyboard creates, because indices keyCount-1 and
     * keyCount-2 are treated as the action keys.
     */
    private int keyCount = 38;
    private final Rect paddingRect = new Rect(0, 0, 0, 0);

    public FullKeyBoardItemView(Context context, int index, KeyItem item) {
        super(context);
        init(index, item);
    }

    public void setKeySelectedCallback(KeyBoardView.KeySelectedCallback keySelectedCallback) {
        this.keySelectedCallback = keySelectedCallback;
    }

    private void init(int index, KeyItem item) {
        this.itemIndex = index;
        itemData = item;
        // A layout runs onDraw only with this cleared, and onDraw is where the label is painted.
        this.setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        focusParams = new FocusParams(1f, 1f, 0, 1f);
        if (index == keyCount - 1 || index == keyCount - 2) {
            focusDrawable = new FocusDrawable(getResources().getDrawable(R.drawable.search_keyboard_fullkey_clearitem_focused_bg));
        } else {
            focusDrawable = new FocusDrawable(getResources().getDrawable(R.drawable.search_keyboard_fullkey_item_focused_bg));
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keySelectedCallback != null) {
                    // With 38 keys, index 37 sends 1002 and index 36 sends 1003; clicks made
                    // before a callback is set are ignored.
                    if (itemIndex == keyCount - 1) {
                        keySelectedCallback.onKeySelected(1002, itemData.getLabel());
                    } else if (itemIndex == keyCount - 2) {
                        keySelectedCallback.onKeySelected(1003, itemData.getLabel());
                    } else {
                        keySelectedCallback.onKeySelected(1001, itemData.getLabel());
                    }
                }
            }
        });
        this.setDrawFocusAboveContent(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(canvas, itemIndex);
    }

    private void drawLabel(Canvas canvas, int index) {
        paint.setColor(getResources().getColor(R.color.color_FFFFFF));
        String label = itemData.getLabel();
        if (index != keyCount - 1 && index != keyCount - 2) {
            paint.setTextSize(DimenUtils.scale(36));
            // With Align.CENTER, this x is the horizontal middle of the key.
            canvas.drawText(label, itemData.getWidth() / 2, computeBaseline(itemData.getHeight()), paint);
        } else {
            paint.setTextSize(DimenUtils.scale(28));
            canvas.drawText(label, itemData.getWidth() / 2, computeBaseline(itemData.getHeight()), paint);
        }
    }

    /**
     * Returns the baseline that centres the font's top-to-bottom box vertically. Example: itemH
     * 72, top -30 and bottom 8 give fontH 38, delta 34 and baseline 72-17-8=47, so the box spans
     * 17 to 55 with 17 px above and below.
     */
    private float computeBaseline(int itemH) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        float fontH = fm.bottom - fm.top;
        float delta = itemH - fontH;
        return itemH - delta / 2f - fm.bottom;
    }

    @Override
    public Rect getPaddingRect() {
        paddingRect.left = 27;
        paddingRect.right = 27;
        paddingRect.top = 47;
        paddingRect.bottom = 47;
        return paddingRect;
    }

    @Override
    public FocusParams getFocusParams() {
        // Reattaches this key's drawable on every call before handing back the same params object.
        focusParams.setFocusDrawable(focusDrawable);
        return focusParams;
    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public boolean isFocusBlocked() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement still runs, but the key's own size is always the KeyItem's
        // width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(itemData.getWidth(), itemData.getHeight());
    }
}
