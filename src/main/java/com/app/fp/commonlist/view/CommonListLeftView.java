/*
 * Left-side column with a search button and a list of text items built at runtime from strings,
 * each placed at a scaled vertical offset. curFocusIndex tracks the focused item, focus moves are
 * reported through ItemFocusListener, and items are recolored as focus and the selected state
 * change. setFocusView and setFocus move focus to the tracked item through the nearest
 * FocusManagerLayout ancestor. setSelectView marks that item selected, so it keeps the focus color
 * after focus leaves.
 */
package com.app.fp.commonlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.DimenUtils;

public class CommonListLeftView extends FocusRelativeLayout{
    private FocusImageView searchButton;
    private String type;
    /**
     * Holds the items in display order; indexOf on this list gives the index reported to the
     * listener and stored in curFocusIndex.
     */
    private ArrayList<TextView> itemViews;
    private ItemFocusListener itemListener;
    private OnClickListener searchClickListener;
    /**
     * Starts at 0 and changes only through setFocusView or when an item gains focus while a
     * listener is set; setData does not reset it when it rebuilds the items.
     */
    private int curFocusIndex;//当前焦点位置

    public static interface ItemFocusListener{
        void onItemFocused( int index);
    }

    public CommonListLeftView( Context context){
        super(context);
        this.curFocusIndex = 0;
        this.itemViews = new ArrayList();
        initView();
    }

    public CommonListLeftView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.curFocusIndex = 0;
        this.itemViews = new ArrayList();
        initView();
    }

    public CommonListLeftView( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.curFocusIndex = 0;
        this.itemViews = new ArrayList();
        initView();
    }

    public int getCurFocusIndex(){
        return this.curFocusIndex;
    }

    private void initView(){
        // Inflating with a root attaches the layout to this view and returns this view, so
        // findViewById searches the newly inflated children.
        this.searchButton = (FocusImageView) LayoutInflater.from( getContext()).inflate( R.layout.view_commonlist_left, this).findViewById(R.id.common_list_app_search);
        FocusParams focusParams = new FocusParams( 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, -10.0f, 12, 200);
        FocusDrawable drawable = new FocusDrawable(getContext(), 2131165215);
        // The search button's existing layout params are edited in place with a scaled width,
        // height and top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.searchButton.getLayoutParams();
        layoutParams.width = DimenUtils.scale( 216);
        layoutParams.height = DimenUtils.scale( 60);
        layoutParams.topMargin = DimenUtils.scale( 45);
        focusParams.setFocusDrawable( drawable);
        this.searchButton.setFocusParams( focusParams);
        // The click is forwarded to whichever listener setOnSearchClikListener holds at click
        // time, so that listener can be set or replaced after setup; with none set, the click is
        // ignored.
        this.searchButton.setOnClickListener(new OnClickListener() {

            public void onClick( View view) {
                if(CommonListLeftView.this.searchClickListener != null){
                    CommonListLeftView.this.searchClickListener.onClick( CommonListLeftView.this.searchButton);
                }
            }
        });
        setClipChildren( false);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) super.generateLayoutParams(attrs);
        return (RelativeLayout.LayoutParams) DimenUtils.adaptLayoutParams(lp);
    }

    public void setData( List<String> dataList){
        // A null list leaves the items unchanged. Otherwise the old items are removed and
        // itemViews is rebuilt from the list.
        if (dataList != null) {
            for (TextView oldItem : this.itemViews) {
                removeView(oldItem);
            }
            this.itemViews.clear();
            FocusDrawable drawable = new FocusDrawable(getContext(), 2131165215);
            for (int i = 0; i < dataList.size(); i++) {
                FocusTextView item = new FocusTextView(getContext());
                RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(DimenUtils.scale( 300), DimenUtils.scale( 65));
                // Item i sits at scale(193) + i*(scale(65)+32). If scale returned its argument
                // unchanged, items 0, 1 and 2 would sit at 193, 290 and 387. The 32-pixel gap is
                // added unscaled.
                tvParam.topMargin = DimenUtils.scale( 193) + ((DimenUtils.scale( 65) + 32) * i);
                item.setLayoutParams(tvParam);
                item.setText(dataList.get(i));
                // The size is given in pixels, so it is already scaled.
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scale( 35));
                item.setBackgroundResource(R.drawable.list_view_item_selector);
                // Centers the text both ways.
                item.setGravity(Gravity.CENTER);
                item.setFocusable(true);
                // Items can take focus but not clicks, so they react only to focus, and
                // setSelectView sets their selected state from outside.
                item.setClickable(false);
                item.setTextColor(getResources().getColor(2131165227));
                // Every item shares this one listener, which finds the item's index through
                // itemViews.
                item.setOnFocusChangeListener(this.itemFocusListener);
                final FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f);
                item.setDrawFocusAboveContent(false);
                focusParams.setFocusDrawable(drawable);
                item.setFocusParams(focusParams);
                this.itemViews.add(item);
                addView(item);
            }
        }
    }

    public void setType(String type){
        this.type = type;
    }

    public void setSearchButtonFocusble( boolean focusable){
        this.searchButton.setFocusable( focusable);
    }

    public void setListener( ItemFocusListener listener){
        this.itemListener = listener;
    }

    public void setOnSearchClikListener(OnClickListener listener){
        this.searchClickListener = listener;
    }

    View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange( View v, boolean hasFocus) {
            if (hasFocus) {
                // Gaining focus clears the selected state, so a later loss of focus returns the
                // item to the normal color unless setSelectView runs again.
                v.setSelected( false);
                ((FocusTextView)v).setTextColor( CommonListLeftView.this.getResources().getColor(2131165195));
                if (CommonListLeftView.this.itemListener != null) {
                    // curFocusIndex is updated only inside this listener check, so while no
                    // ItemFocusListener is set, focus moves leave it unchanged.
                    CommonListLeftView.this.itemListener.onItemFocused(CommonListLeftView.this.itemViews.indexOf(v));
                    CommonListLeftView.this.curFocusIndex = CommonListLeftView.this.itemViews.indexOf(v);
                }
            } else if( !v.isSelected()){
                // 为选中状态时、颜色不变
                ((FocusTextView)v).setTextColor( CommonListLeftView.this.getResources().getColor(2131165227));
            }
        }
    };

    /**
     * When items exist, focusViewNum must be a valid index into itemViews, because setFocus uses
     * it directly.
     */
    public void setFocusView( int focusViewNum) {
        this.curFocusIndex = focusViewNum;
        setFocus();
    }

    public void setSelectView(){
        // curFocusIndex must point to an existing item, otherwise get throws. The selected item
        // keeps the focus color after losing focus, because the focus listener skips recoloring
        // selected items.
        FocusTextView item = (FocusTextView) this.itemViews.get(this.curFocusIndex);
        item.setTextColor( CommonListLeftView.this.getResources().getColor(2131165195));
        item.setSelected( true);
    }

    public void setFocus(){
        if (this.itemViews != null && this.itemViews.size() > 0) {
            ViewParent currentView = getParent();
            // The search stops at the root view, or at once without a parent. The item is focused
            // and colored only if a FocusManagerLayout is found.
            while (currentView != null && !(currentView instanceof FocusManagerLayout) && currentView != getRootView()) {
                currentView = currentView.getParent();
            }
            if (currentView instanceof FocusManagerLayout) {
                ( (FocusManagerLayout) currentView).setFocusedView( this.itemViews.get(this.curFocusIndex), View.FOCUS_UP);
                ((FocusTextView) this.itemViews.get(this.curFocusIndex)).setTextColor( CommonListLeftView.this.getResources().getColor(2131165195));
            }
        }
    }
}
