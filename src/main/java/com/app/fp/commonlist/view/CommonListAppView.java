/*
 * Focus-aware panel with two top buttons above a three-column grid of apps. Grid selection
 * positions are forwarded to a PositionChangeListener, and callers can swap the buttons' text
 * colors or make them unfocusable. Focus moves requested from outside go through the nearest
 * FocusManagerLayout ancestor, found by getFocusManager. focusFirstVisibleItem posts its request
 * to a handler that is created lazily, so the move happens on a later pass of the message loop.
 */
package com.app.fp.commonlist.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class CommonListAppView extends FocusRelativeLayout{
     private FocusGridView gridView;
     public FocusTextView newAppButton;
     public FocusTextView hotAppButton;
     /**
      * Set through setOnPositionChangeListener; while it is null, selection changes are dropped.
      */
     private PositionChangeListener pageListener;
     /**
      * Created on the first call to focusFirstVisibleItem and reused after that.
      */
     private Handler handler;

     public CommonListAppView(Context context){
           super(context);
           initView(context);
     }

     public CommonListAppView( Context context, AttributeSet attrs, int defStyle){
          super(context, attrs, defStyle);
          initView(context);
     }

     public CommonListAppView( Context context,  AttributeSet attrs){
         super(context, attrs);
         initView(context);
     }

     private void initView( Context context){
         LayoutInflater.from( context).inflate( R.layout.view_common_listapp, this, true);
         this.newAppButton = (FocusTextView) findViewById(R.id.text_new_app_btn);
         this.hotAppButton = (FocusTextView) findViewById(R.id.text_hot_app_btn);
         this.gridView = (FocusGridView) findViewById(R.id.common_list_app_gridview);
         // The same FocusParams instance is given to both top buttons below.
         FocusParams focusParams = new FocusParams(1.0f,1.0f, 0.0f, 1.0f);
         focusParams.setFocusDrawable(new FocusDrawable(getContext(),R.color.common_list_focus_bg));
         gridView.setNumColumns( 3);
         gridView.setVerticalSpacing(33);
         gridView.setHorizontalSpacing(42);
         gridView.setClipToPadding( false);
         gridView.setPreviewBottomLength(15);
         gridView.setIgnoreEdge( false);
         gridView.setClipPaddingRect(new Rect( 1, 1, 1, 1));
         // itemSelectedListener is a field initializer, and those run before the constructor body,
         // so the field is already non-null when initView reaches this line.
         gridView.setOnItemSelectedListener(this.itemSelectedListener);
         this.newAppButton.setFocusParams(focusParams);
         this.newAppButton.setDrawFocusAboveContent(false);
         this.hotAppButton.setFocusParams(focusParams);
         this.hotAppButton.setDrawFocusAboveContent(false);
     }

     public void setAdapter( BaseAdapter adapter){
         this.gridView.setAdapter(adapter);
     }

     @Override
     public void setOnFocusChangeListener( OnFocusChangeListener listener){
         this.newAppButton.setOnFocusChangeListener(listener);
         this.hotAppButton.setOnFocusChangeListener(listener);
     }

     /**
      * setNewAppTypeColor and setHotAppTypeColor apply the same two colors in opposite order, so
      * each color is always on exactly one button.
      */
     public void setNewAppTypeColor(){
         this.newAppButton.setTextColor(getResources().getColor(2131165195));
         this.hotAppButton.setTextColor(getResources().getColor(2131165227));
     }

     public void setHotAppTypeColor(){
         this.newAppButton.setTextColor(getResources().getColor(2131165227));
         this.hotAppButton.setTextColor(getResources().getColor(2131165195));
     }

     /**
      * The appListType argument is not read, and focus always goes to the new-app button. A
      * FocusManagerLayout ancestor is required, because the result of getFocusManager is used
      * directly.
      */
     public void setAppListPageType( String appListType){
         getFocusManager().setFocusedView(this.newAppButton, 0);
     }

     public void setOnPositionChangeListener( PositionChangeListener listener){
         this.pageListener = listener;
     }

     public void focusFirstVisibleItem(){
         View firstChild = this.gridView.getChildAt( 0);
       // Nothing happens when the grid has no children yet.
       if(firstChild != null){
           // 第一行被滚动遮住时，焦点移到第二行的第一个
           final View view = firstChild.getTop() < 0 ? this.gridView.getChildAt( 3) : firstChild;
           if(this.handler == null){
               this.handler = new Handler();
           }
           // The focus move is posted instead of done at once, so it runs after the current
           // message finishes; the target view is fixed at the time of this call.
           this.handler.post(new Runnable() {
               @Override
               public void run() {
                   getFocusManager().setFocusedView(view, View.FOCUS_LEFT);
               }
           });
       }
     }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
            if(pageListener != null){
                pageListener.onPositionChanged(position);
            }
        }
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
     };

    /**
     * Walks up the parent chain and returns the first FocusManagerLayout found, or null when the
     * chain ends without one, for example when this view has no parent.
     */
    public FocusManagerLayout getFocusManager() {
        ViewParent viewParent = getParent();
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (viewParent == null) {
                break;
            }
            viewParent = viewParent.getParent();
        }
        return (viewParent instanceof FocusManagerLayout)? (FocusManagerLayout) viewParent : null;
    }

    public void setonItemClikListener( AdapterView.OnItemClickListener listener){
        this.gridView.setOnItemClickListener(listener);
    }

    public void setSelectPosition( int position){
        this.gridView.setSelectionInt(position);
    }

    public void setTopButtonFocusable( boolean focusable){
        this.newAppButton.setFocusable(focusable);
        this.hotAppButton.setFocusable(focusable);
    }

    public static interface PositionChangeListener{

        public void onPositionChanged(int position);
    }
}
