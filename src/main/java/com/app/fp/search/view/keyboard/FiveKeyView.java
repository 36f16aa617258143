/*
 * Shows a cross-shaped popup of up to five keys around a digit key, lets the user pick one by
 * focus or by click, and reports the choice through KeySelectedCallback with code 1001. show()
 * fills the labels, makes the view focusable, fades it in and moves focus to the centre key.
 * Focusing any key records its text and restarts a one-second timer; when the timer message
 * arrives, the recorded text is sent and the popup hides. A click sends the clicked key's text at
 * once, and BACK hides without sending anything. hide() fades the view out, hands focus back to
 * the digit key and forgets the labels, so setKeySelectedCallback and setKeyBoardRoot must be
 * called before show, since the timer and the animation use them.
 */
package com.app.fp.search.view.keyboard;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class FiveKeyView extends FocusFrameLayout implements View.OnClickListener
{
    private KeyBoardView.KeySelectedCallback keySelectedCallback;
    private DigitKeyBoardItemView digitKeyItem;
    private String[] keyLabels;
    private int[] focusDrawableIds;
    /**
     * Index order 0 left, 1 up, 2 right, 3 down, 4 centre is shared by keyTexts, keyLayouts,
     * focusDrawableIds, onClick and dispatchKeyEvent, so reordering one of them breaks the others.
     */
    private List<FocusTextView> keyTexts;
    private List<FocusRelativeLayout> keyLayouts;
    private KeyBoardView keyBoardRoot;
    /**
     * Text of the most recently focused key; this, not a clicked key, is what the auto-close timer
     * sends.
     */
    private String selectedKeyText = "";
    /**
     * Milliseconds a key must keep focus before it is sent automatically.
     */
    private int autoCloseDelay = 1000;
    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the view;
     * message 111 is the auto-close timer.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 111:
                {
                    // Sends whatever key last gained focus; the callback must already be set, or
                    // this throws a NullPointerException.
                    keySelectedCallback.onKeySelected(1001, selectedKeyText);
                    hide();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public FiveKeyView(Context context)
    {
        super(context);
        initViews(context);
    }

    public FiveKeyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public FiveKeyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // Inflates the key layouts into this view itself (attachToRoot true), so the findViewById
        // calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.search_keyboard_fivekey_view, this, true);
        // Lets children draw beyond their own bounds so the focus frames are not cut off.
        setClipChildren(false);
        // Fixed size of 316 by 336 units, each passed through DimenUtils.scale.
        setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scale(316), DimenUtils.scale(336)));

        keyTexts = new ArrayList<FocusTextView>();
        keyTexts.add((FocusTextView) findViewById(R.id.key_left));
        keyTexts.add((FocusTextView) findViewById(R.id.key_up));
        keyTexts.add((FocusTextView) findViewById(R.id.key_right));
        keyTexts.add((FocusTextView) findViewById(R.id.key_down));
        keyTexts.add((FocusTextView) findViewById(R.id.key_center));

        keyLayouts = new ArrayList<FocusRelativeLayout>();
        keyLayouts.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyleft_layout));
        keyLayouts.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyup_layout));
        keyLayouts.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyright_layout));
        keyLayouts.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keydown_layout));
        keyLayouts.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keycenter_layout));

        focusDrawableIds = new int[]{R.drawable.search_fivekey_left_focused,
                R.drawable.search_fivekey_top_focused,
                R.drawable.search_fivekey_right_focused,
                R.drawable.search_fivekey_bottom_focused,
                R.drawable.search_fivekey_middle_focused};
        // Each key gets its own direction-specific focus drawable, drawn under its content, and
        // this view as its click listener.
        for (int i = 0; i < keyLayouts.size(); i++)
        {
            FocusDrawable focusDrawable = new FocusDrawable(getResources().getDrawable(focusDrawableIds[i]));
            FocusParams focusParams = new FocusParams(1f, 1f, 0, 1f);
            focusParams.setFocusDrawable(focusDrawable);
            keyLayouts.get(i).setFocusParams(focusParams);
            keyLayouts.get(i).setFocusPadding(0, 0, 0, 0);
            keyLayouts.get(i).setDrawFocusAboveContent(false);
            keyLayouts.get(i).setOnClickListener(this);
            keyLayouts.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Each key layout's first child is its label; a view without that shape is
                    // ignored.
                    if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof FocusTextView)
                    {
                        if (hasFocus)
                        {
                            FocusTextView child = (FocusTextView) ((ViewGroup) v).getChildAt(0);
                            // Focusing a key both records its text and restarts the timer, so
                            // keeping focus on a key for autoCloseDelay selects it.
                            selectedKeyText = child.getText().toString();
                            child.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                            scheduleAutoClose();
                        }
                        else
                        {
                            ((FocusTextView) ((ViewGroup) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.color_C8CADC));
                        }
                    }
                }
            });
        }
        setHasChildOverlappingRendering(true);
    }

    public void setKeySelectedCallback(KeyBoardView.KeySelectedCallback keySelectedCallback)
    {
        this.keySelectedCallback = keySelectedCallback;
    }

    /**
     * Requires a FocusManagerLayout ancestor and a prior setKeyBoardRoot call; labels must number
     * from one to five.
     */
    public void show(String[] keyLabels, DigitKeyBoardItemView digitKeyItem)
    {
        setKeys(keyLabels, digitKeyItem);
        setFocusable(true);
        focusCenterKey();
        // Pre-focus-first stays off in the focus manager while the popup is open; hide() turns it
        // back on.
        findFocusManagerLayout(this).setFocusSearchPreFocusFirst(false);
    }

    /**
     * Fills labels in the order left, up, right, down, and the last label always goes to the
     * centre key. With five labels every key is used; with fewer, the down key is blanked and made
     * unfocusable. Example with four labels a, b, c, d: the loop sets left=a, up=b, right=c, then
     * d goes to the centre and down is cleared.
     */
    private void setKeys(String[] keyLabels, DigitKeyBoardItemView digitKeyItem)
    {
        this.keyLabels = keyLabels;
        this.digitKeyItem = digitKeyItem;
        int keyCount = keyLabels.length;
        for (int i = 0; i < keyCount - 1; i++)
        {
            keyTexts.get(i).setText(keyLabels[i]);
            keyLayouts.get(i).setFocusable(true);
        }
        if (keyLabels.length == keyTexts.size())
        {
            keyTexts.get(keyCount - 1).setText(keyLabels[keyCount - 1]);
            keyLayouts.get(keyCount - 1).setFocusable(true);
        }
        else
        {
            keyTexts.get(keyTexts.size() - 1).setText(keyLabels[keyCount - 1]);
            keyLayouts.get(keyTexts.size() - 1).setFocusable(true);
            keyTexts.get(keyTexts.size() - 2).setText("");
            keyLayouts.get(keyLayouts.size() - 2).setFocusable(false);
        }
        setFocusNeighbors();
    }

    /**
     * Wires directional focus so moves stay inside the cross: the edge keys lead to the up key,
     * the centre and each other. Neighbours that point at the down key are set only when it holds
     * a label.
     */
    private void setFocusNeighbors()
    {
        keyLayouts.get(0).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
        keyLayouts.get(0).setNextFocusRightId(R.id.search_fivekey_keycenter_layout);
        keyLayouts.get(1).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
        keyLayouts.get(1).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
        keyLayouts.get(1).setNextFocusDownId(R.id.search_fivekey_keycenter_layout);
        keyLayouts.get(2).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
        keyLayouts.get(2).setNextFocusLeftId(R.id.search_fivekey_keycenter_layout);
        keyLayouts.get(4).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
        keyLayouts.get(4).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
        keyLayouts.get(4).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);

        if (keyLabels.length == keyTexts.size())
        {
            keyLayouts.get(0).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
            keyLayouts.get(2).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
            keyLayouts.get(4).setNextFocusDownId(R.id.search_fivekey_keydown_layout);

            keyLayouts.get(3).setNextFocusUpId(R.id.search_fivekey_keycenter_layout);
            keyLayouts.get(3).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
            keyLayouts.get(3).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
        }
    }

    /**
     * Fades the popup in and makes the centre key the focused view through the focus manager.
     */
    private void focusCenterKey()
    {
        animateVisibility(true);
        findFocusManagerLayout(this).setFocusedView(keyLayouts.get(4), 0);
    }

    /**
     * Only key-down events are handled; when a press on an edge key would move focus out of the
     * popup, it is consumed and only restarts the timer.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Removing the pending timer first keeps a later message from sending a key after
                // BACK has closed the popup.
                handler.removeMessages(111);
                hide();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyLayouts.get(0).hasFocus())
            {
                scheduleAutoClose();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyLayouts.get(1).hasFocus())
            {
                scheduleAutoClose();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyLayouts.get(2).hasFocus())
            {
                scheduleAutoClose();
                return true;
            }
            // With all five keys shown, DOWN is blocked only on the down key. With fewer labels
            // the down key is disabled, so DOWN is blocked on every key except up, whose down
            // neighbour is the centre.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (keyLabels.length == keyTexts.size() && keyLayouts.get(3).hasFocus()
                    || keyLabels.length < keyTexts.size() && !keyLayouts.get(1).hasFocus()))
            {
                scheduleAutoClose();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setKeyBoardRoot(KeyBoardView rootView)
    {
        this.keyBoardRoot = rootView;
    }

    /**
     * Walks up the parents until a FocusManagerLayout is found; the view must have such an
     * ancestor, or the walk ends in an exception.
     */
    private FocusManagerLayout findFocusManagerLayout(View child)
    {
        final ViewParent parent = child.getParent();
        return (parent instanceof FocusManagerLayout) ? (FocusManagerLayout) parent :
                findFocusManagerLayout((View) parent);
    }

    /**
     * Maps each key layout id to its index in keyTexts.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.search_fivekey_keyleft_layout)
        {
            onKeySelected(0);
        }
        else if (v.getId() == R.id.search_fivekey_keyup_layout)
        {
            onKeySelected(1);
        }
        else if (v.getId() == R.id.search_fivekey_keyright_layout)
        {
            onKeySelected(2);
        }
        else if (v.getId() == R.id.search_fivekey_keydown_layout)
        {
            onKeySelected(3);
        }
        else if (v.getId() == R.id.search_fivekey_keycenter_layout)
        {
            onKeySelected(4);
        }
    }

    /**
     * Cancels the timer so the choice is sent only once, then sends the clicked key's label and
     * closes.
     */
    private void onKeySelected(int position)
    {
        handler.removeMessages(111);
        keySelectedCallback.onKeySelected(1001, keyTexts.get(position).getText().toString());
        hide();
    }

    /**
     * Order matters: focus returns to the stored digit key before clearKeys nulls that reference.
     */
    private void hide()
    {
        setFocusable(false);
        animateVisibility(false);
        findFocusManagerLayout(this).setFocusedView(digitKeyItem, 0);
        findFocusManagerLayout(this).setFocusSearchPreFocusFirst(true);
        clearKeys();
    }

    /**
     * Showing animates to alpha 1 and scale 1 and becomes VISIBLE as the animation starts. Hiding
     * fades to alpha 0 while shrinking to scale 0.5 and becomes GONE only when the 200 ms
     * animation ends. The keyboard_digitkey_fuzzy_bg view inside keyBoardRoot fades with the same
     * alpha.
     */
    private void animateVisibility(final boolean visible)
    {
        float alpha = 1f;
        float scale = 0.5f;
        Animator.AnimatorListener listener = new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
                if (visible)
                {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!visible)
                {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        };

        if (visible)
        {
            alpha = 1f;
            scale = 1f;
        }
        else
        {
            alpha = 0f;
        }
        this.animate().alpha(alpha).scaleX(scale).scaleY(scale).setDuration(200).setListener(listener).start();
        keyBoardRoot.findViewById(R.id.keyboard_digitkey_fuzzy_bg).animate().alpha(alpha).setDuration(200).start();
    }

    /**
     * Drops the labels and the digit key; setFocusNeighbors and dispatchKeyEvent read keyLabels,
     * so show must set them again before the popup is used.
     */
    private void clearKeys()
    {
        digitKeyItem = null;
        keyLabels = null;
    }

    /**
     * Replaces any pending timer message so only one auto-close is queued, firing autoCloseDelay
     * ms after the latest call.
     */
    private void scheduleAutoClose()
    {
        handler.removeMessages(111);
        handler.sendEmptyMessageDelayed(111, autoCloseDelay);
    }
}
