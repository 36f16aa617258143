/*
 * Adapts a list of apps to rows in a focusable recycler list. Each row has a detail area and an
 * install button. Both views carry their row position as a tag and share one click listener. That
 * listener reports the position to the registered OnItemActionListener, with type 8192 for the
 * detail area or 12288 for the install button. The install button's text comes from an
 * ItemStatusFormatter set through setStatusProvider; without one, rows bind without that text and
 * a log line asks for it to be set. The holder styles both views with focus padding, focus
 * drawables and backgrounds.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fp.R;
import com.app.fp.subject.view.ScoreImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppRepository;
import unnamed.LogUtil;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class SubjectDetailAdapter extends FocusRecyclerView.Adapter<SubjectDetailAdapter.AppItemViewHolder> {
    private Context context;
    private ArrayList<AppData.AppItem> items;
    private ItemStatusFormatter statusProvider;//用于格式化事件状态的接口
    private OnItemActionListener itemClickListener;
    /**
     * Clicks are dropped while no listener is set. The tag cast relies on onBindViewHolder having
     * stored the row position on the view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null && itemClickListener != null) {
                switch (view.getId()) {
                    case R.id.subject_detail_item_app_detail_layout:
                        itemClickListener.onItemAction(view, (Integer) view.getTag(), 8192);
                        break;
                    case R.id.subject_detail_item_app_install_selector:
                        //下载，安装，打开等等操作
                        itemClickListener.onItemAction(view, (Integer) view.getTag(), 12288);
                        break;
                }
            }
        }
    };

    /**
     * Delegates to createHolder, so each new row gets the shared click listener on both views.
     */
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubjectDetailAdapter(Context context, ArrayList<AppData.AppItem> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    /**
     * 创建用于用户点击事件的ViewHolder，并初始化(添加回调函数)
     */
    public AppItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the recycler list adds the row to the parent
        // itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_subject_detail_item, parent, false);
        AppItemViewHolder appItemViewHolder = new AppItemViewHolder(view);
        appItemViewHolder.detailLayout.setOnClickListener(this.clickListener);
        appItemViewHolder.installButton.setOnClickListener(this.clickListener);
        return appItemViewHolder;
    }

    /**
     * Binds a row: tags both clickable views with position and fills icon, name, score and download
     * count. A missing item leaves the name empty, the score at 0 and the count line as the label
     * plus a colon.
     */
    @Override
    public void onBindViewHolder(AppItemViewHolder appItemViewHolder, int position) {
        // Tags are written on every bind because holders are reused for other positions. A stale
        // tag would report the wrong row.
        appItemViewHolder.detailLayout.setTag(position);
        appItemViewHolder.installButton.setTag(position);
        AppData.AppItem appItem = getItem(position);
        NetFocusImageView iconView = appItemViewHolder.iconView;
        String str = appItem == null ? "" : appItem.iconUrl;
        iconView.loadImage(str, 6, R.drawable.app_image_default, R.drawable.app_image_default, R.drawable.app_image_default);
        appItemViewHolder.nameView.setText(appItem == null ? "" : appItem.title);
        appItemViewHolder.scoreView.setScoreValue(appItem == null ? 0 : appItem.score);
        String label = this.context.getString(R.string.download_number);
        // A missing item shows only the label and a colon. Otherwise the count is formatted by
        // AppRepository.formatCount after the colon.
        appItemViewHolder.installedNumView.setText(appItem == null ? String.format("%s：", label) : String.format("%s：%s", label, AppRepository.formatCount(appItem.downloadCount)));
        // Without a formatter, setText is not called, so a reused holder keeps the status text
        // from its last row.
        if (this.statusProvider != null) {
            appItemViewHolder.installTextView.setText(this.statusProvider.formatStatus(appItem, position));
            return;
        }
        LogUtil.log("SubjectDetail", "please call setOnRefreshItemStatusListener() first !!");
    }

    protected AppData.AppItem getItem(int position) {
        // Returns null for a null or empty list and for a position at or beyond the size.
        if (this.items != null && !this.items.isEmpty() && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return this.items != null ? this.items.size() : 0;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.itemClickListener = onItemActionListener;
    }

    /**
     * Read on every bind, so it should be set before the list first lays out its rows.
     */
    public void setStatusProvider(ItemStatusFormatter itemStatusFormatter) {
        this.statusProvider = itemStatusFormatter;
    }

    //列表项的ViewHolder
    class AppItemViewHolder extends FocusRecyclerView.ViewHolder {
        FocusRelativeLayout detailLayout;
        NetFocusImageView iconView;
        ScrollingTextView nameView;
        ScoreImageView scoreView;
        FocusTextView installedNumView;
        FocusRelativeLayout installButton;
        FocusTextView installTextView;

        /**
         * Looks up the row's views once. Both focusable parts get the same focus settings and
         * differ only in padding, focus drawable and background.
         */
        public AppItemViewHolder(View view) {
            super(view);
            detailLayout = (FocusRelativeLayout) view.findViewById(R.id.subject_detail_item_app_detail_layout);
            iconView = (NetFocusImageView) view.findViewById(R.id.subject_detail_item_app_icon);
            nameView = (ScrollingTextView) view.findViewById(R.id.subject_detail_item_app_name);
            scoreView = (ScoreImageView) view.findViewById(R.id.subject_detail_item_app_score);
            installedNumView = (FocusTextView) view.findViewById(R.id.subject_detail_item_app_installed_num);
            installButton = (FocusRelativeLayout) view.findViewById(R.id.subject_detail_item_app_install_selector);
            installTextView = (FocusTextView) view.findViewById(R.id.subject_detail_item_app_install_text_view);
            detailLayout.setFocusPadding(24, 11, 24, 37);
            //设置焦点布局是否始终绘制在内容的上层
            detailLayout.setDrawFocusAboveContent(false);
            // Both parts are made focusable so the two can be reached separately and each can
            // receive clicks.
            detailLayout.setFocusable(true);

            FocusParams detailParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 12, 200);
            detailParams.setFocusDrawable(new FocusDrawable(context, R.drawable.subject_detail_focus));
            detailLayout.setFocusParams(detailParams);
            detailLayout.setBackgroundResource(R.drawable.subject_detail_default);

            installButton.setFocusPadding(22, 9, 22, 35);
            //设置焦点布局是否始终绘制在内容的上层
            installButton.setDrawFocusAboveContent(false);
            installButton.setFocusable(true);

            FocusParams installParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 12, 200);
            installParams.setFocusDrawable(new FocusDrawable(context, R.drawable.subject_detail_download_focus));
            installButton.setFocusParams(installParams);
            installButton.setBackgroundResource(R.drawable.subject_detail_btn_download);
        }
    }

    /**
     * 刷新事件状态的接口
     */
    public interface ItemStatusFormatter {
        /**
         * Receives the item, which may be null, and its position. The returned string becomes the
         * install button's text.
         */
        String formatStatus(AppData.AppItem appItem, int position);
    }

    /**
     * 用于处理事件的接口
     */
    public interface OnItemActionListener<T> {
        /**
         * type is 8192 for the detail area or 12288 for the install button. position is the tag
         * that was set at bind time.
         */
        void onItemAction(View view, int position, int type);
    }
}
