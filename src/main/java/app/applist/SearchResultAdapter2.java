/*
 * Adapter for a list of search results. It builds each row as a SearchResultItemView and fills the
 * row's icon, title, score and formatted size from an AppItem. setItems only swaps the list
 * reference and does not call notifyDataSetChanged, so the caller has to. A null list gives zero
 * rows, and rows drawn with no list or no item fall back to empty text and the default image.
 */
package app.applist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.fp.R;
import com.app.fp.search.view.SearchResultScoreView;
import com.app.fp.search.view.item.SearchResultItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.List;

import unnamed.AppData;
import unnamed.AppRepository;

public class SearchResultAdapter2 extends BaseAdapter {
    private List<AppData.AppItem> items;
    private  Context context;

    public SearchResultAdapter2(Context context){
        this.context = context;
    }

    public void setItems(List<AppData.AppItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes if the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once, when a row is created, and kept in a ResultViewHolder in
        // the row's tag. Recycled rows read them back from the tag instead of searching again.
        ResultViewHolder holder;
        if (convertView == null) {
            convertView = new SearchResultItemView(context);
            holder = new ResultViewHolder();

            holder.icon = (NetFocusImageView) convertView.findViewById(R.id.search_result_item_icon);
            holder.nameView = (FocusTextView) convertView.findViewById(R.id.search_result_item_name);
            holder.scoreView = (SearchResultScoreView) convertView.findViewById(R.id.search_result_item_score);
            holder.numberView = (FocusTextView) convertView.findViewById(R.id.search_result_item_number);

            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        if (items != null) {
            AppData.AppItem item = (AppData.AppItem)getItem(position);
            if (item != null) {
                holder.icon.loadImage(item.iconUrl, R.drawable.app_image_default,
                        R.drawable.app_image_default, R.drawable.app_image_default);
                // A null or empty title shows as an empty string.
                holder.nameView.setText(TextUtils.isEmpty(item.title)?"":item.title);
                holder.scoreView.setScoreValue(item.score);
                // Size is passed through AppRepository.formatSize for display.
                holder.numberView.setText(AppRepository.formatSize(item.size));
            }else {
                holder.nameView.setText("");
                holder.numberView.setText("");
                holder.icon.loadImage(null, R.drawable.app_image_default,
                        R.drawable.app_image_default, R.drawable.app_image_default);
            }
        }else{
            holder.nameView.setText("");
            holder.numberView.setText("");
            holder.icon.loadImage(null, R.drawable.app_image_default,
                    R.drawable.app_image_default, R.drawable.app_image_default);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so getView does not search for them on each bind.
     */
    class ResultViewHolder {
        NetFocusImageView icon;
        FocusTextView nameView;
        SearchResultScoreView scoreView;
        FocusTextView numberView;
    }
}
