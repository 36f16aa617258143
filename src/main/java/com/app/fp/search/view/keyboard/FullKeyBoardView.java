/*
 * Builds a 38-key keyboard of A to Z, 0 to 9 and two wide action keys as absolutely positioned
 * FullKeyBoardItemView children. init computes each KeyItem's position, creates one item view per
 * item with margins taken from it, sets focus ids and neighbours, and attaches a focus listener to
 * the rightmost keys. dispatchKeyEvent records whether the current event is DPAD_RIGHT before
 * focus moves, so that listener can tell the leave listener that focus went out of the keyboard to
 * the right. setKeySelectedCallback forwards one callback to every key.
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

public class FullKeyBoardView extends FocusRelativeLayout {
    private List<KeyItem> keyLayouts;
    private SearchCallback leaveListener;
    private String[] keyLabels;
    /**
     * Each size is scaled separately here, and the layout then adds up the scaled values.
     */
    private int keyWidth = DimenUtils.scale(72);
    private int keyHeight = DimenUtils.scale(72);
    private int keyGap = DimenUtils.scale(10);
    private int startX = DimenUtils.scale(29);
    private int startY = DimenUtils.scale(9);

    public FullKeyBoardView(Context context) {
        super(context);
        init();
    }

    public FullKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private List<FullKeyBoardItemView> keyViews;

    private void init() {
        keyViews = new ArrayList<FullKeyBoardItemView>();
        keyLayouts = new ArrayList<KeyItem>();
        initLabels();
        layoutKeys();
        // keyLayouts follows keyLabels' order, so i is both the label index and the item view's
        // index, which FullKeyBoardItemView uses to recognise the action keys.
        for (int i = 0; i < keyLayouts.size(); i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = keyLayouts.get(i).getWidth();
            params.height = keyLayouts.get(i).getHeight();
            params.leftMargin = keyLayouts.get(i).getX();
            params.topMargin = keyLayouts.get(i).getY();

            FullKeyBoardItemView itemView = new FullKeyBoardItemView(getContext(), i, keyLayouts.get(i));
            // The clear and delete keys, the last two labels, get their own background.
            if (i == keyLabels.length - 2 || i == keyLabels.length - 1) {
                itemView.setBackgroundResource(R.drawable.search_fullkey_del_normal);
            } else {
                itemView.setBackgroundResource(R.drawable.search_fullkey_normal);
            }
            itemView.setFocusable(true);
            // Only the top row gets ids; pointing each key's up neighbour at itself keeps UP from
            // leaving the keyboard.
            switch(i){
                case 0:
                    itemView.setId(R.id.keyboard_fullkey_Akey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Akey);
                    break;
                case 1:
                    itemView.setId(R.id.keyboard_fullkey_Bkey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Bkey);
                    break;
                case 2:
                    itemView.setId(R.id.keyboard_fullkey_Ckey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Ckey);
                    break;
                case 3:
                    itemView.setId(R.id.keyboard_fullkey_Dkey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Dkey);
                    break;
                case 4:
                    itemView.setId(R.id.keyboard_fullkey_Ekey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Ekey);
                    break;
                case 5:
                    itemView.setId(R.id.keyboard_fullkey_Fkey);
                    itemView.setNextFocusUpId(R.id.keyboard_fullkey_Fkey);
                    break;
            }
            // The two bottom keys send DOWN focus to the view with id search_full_keyboard.
            if(i == keyLabels.length-2||i==keyLabels.length-1){
                itemView.setNextFocusDownId(R.id.search_full_keyboard);
            }
            keyViews.add(itemView);
            this.addView(itemView, params);
            // Matches the sixth-column keys (F, L, R, X, 4, 0) and the delete key, whose label is
            // the last one; the listener reports leaving only when the focus loss happens during a
            // DPAD_RIGHT event.
            if (params.leftMargin == startX + (keyWidth + keyGap) * 5 || keyLabels[keyLabels.length -
                    1].equals(keyLayouts.get(i).getLabel())) {
                itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (rightKeyPressed) {
                                if (leaveListener != null) {
                                    leaveListener.onFocusLeft();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Set for every event, down or up, before super dispatches it, so a focus change caused by
     * that event sees the value.
     */
    boolean rightKeyPressed;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            rightKeyPressed = true;
        } else {
            rightKeyPressed = false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initLabels() {
        keyLabels = new String[]{
                "A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z",
                "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "0",
                "清空", "删除"
        };
    }

    private void layoutKeys() {
        keyLayouts.clear();
        KeyItem key;
        // The first 36 labels fill a six-column grid at column i % 6 and row i / 6, each step
        // being keyWidth + keyGap. Example with a scale of 1: i=13 (N) is column 1, row 2, at x
        // 29+82=111 and y 9+164=173.
        for (int i = 0; i < keyLabels.length - 2; i++) {
            key = new KeyItem();
            key.setLabel(keyLabels[i]);
            key.setWidth(keyWidth);
            key.setHeight(keyHeight);
            switch (i % 6) {
                case 0:
                    key.setX(startX);
                    break;
                case 1:
                    key.setX(startX + keyWidth + keyGap);
                    break;
                case 2:
                    key.setX(startX + (keyWidth + keyGap) * 2);
                    break;
                case 3:
                    key.setX(startX + (keyWidth + keyGap) * 3);
                    break;
                case 4:
                    key.setX(startX + (keyWidth + keyGap) * 4);
                    break;
                case 5:
                    key.setX(startX + (keyWidth + keyGap) * 5);
                    break;
            }

            switch (i / 6) {
                case 0:
                    key.setY(startY);
                    break;
                case 1:
                    key.setY(startY + keyHeight + keyGap);
                    break;
                case 2:
                    key.setY(startY + (keyHeight + keyGap) * 2);
                    break;
                case 3:
                    key.setY(startY + (keyHeight + keyGap) * 3);
                    break;
                case 4:
                    key.setY(startY + (keyHeight + keyGap) * 4);
                    break;
                case 5:
                    key.setY(startY + (keyHeight + keyGap) * 5);
                    break;
            }

            keyLayouts.add(key);
        }
        // The action keys sit on row 6 and are 154 wide, two keys plus one gap at scale 1, so
        // clear covers columns 0 and 1, and delete, starting at column 4, covers columns 4 and 5.
        key = new KeyItem(keyLabels[keyLabels.length - 2], startX, startY + (keyHeight + keyGap) * 6, DimenUtils.scale(154), keyHeight);
        keyLayouts.add(key);

        key = new KeyItem(keyLabels[keyLabels.length - 1], startX + (keyWidth + keyGap) * 4, startY + (keyHeight + keyGap) * 6,
                DimenUtils.scale(154), keyHeight);
        keyLayouts.add(key);

    }

    /**
     * Forwards to every key built in init; keys ignore clicks until this is called.
     */
    public void setKeySelectedCallback(KeyBoardView.KeySelectedCallback callback) {
        for (int i = 0; i < keyViews.size(); i++) {
            keyViews.get(i).setKeySelectedCallback(callback);
        }
    }

    /**
     * The listener gets onFocusLeft when a rightmost key loses focus on DPAD_RIGHT.
     */
    public void setBiOnLeaveLeftKeyBoardListener(SearchCallback listener) {
        leaveListener = listener;
    }
}
