/*
 * Binds a list of app entries to focusable rows showing icon, name, a fixed version label and
 * size. Clicking a row reports the row's tag position to an external ItemCallback, records that
 * position and builds a BottomDialog offering the run and uninstall labels. A menu click then
 * compares the clicked text with those labels and runs or uninstalls the package at the recorded
 * position. Each bound row is also recorded in viewCache under its position string, and
 * getViewCache hands that map out. Listeners are attached when a row is created, so a focus
 * listener set later reaches only rows created afterwards.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppActions;
import unnamed.AppData;

public class AppManageAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {

    private Context context;
    private List<AppData.AppEntry> items;
    /**
     * Maps decimal position strings to the row view last bound there; callers get the same map
     * from getViewCache.
     */
    private HashMap<String, View> viewCache;

    /**
     * Position of the last clicked row; menuItemClickListener picks its package by it, so a menu
     * click must follow a row click.
     */
    private int selectedPosition;
    /**
     * Loaded once in the constructor; the two labels serve both as button texts and as the keys
     * that menu clicks are matched against.
     */
    private String runLabel;
    private String uninstallLabel;
    /**
     * Replaced by a new dialog on each row click; the menu handler dismisses whichever one is
     * current.
     */
    private BottomDialog popupMenu;
    private ItemCallback itemCallback;

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // While no ItemCallback is set a row click does nothing at all, not even building the
            // menu.
            if (itemCallback != null) {
                itemCallback.onItemClick(view, (Integer) view.getTag());

                // The tag is written in onBindViewHolder, so this is the position the row had when
                // last bound.
                selectedPosition = (Integer) view.getTag();
                ArrayList<String> itemNames = new ArrayList<>();
                popupMenu = new BottomDialog(context, 0,
                        menuItemClickListener);
                // Button order is run first, uninstall second.
                itemNames.add(runLabel);
                itemNames.add(uninstallLabel);
                popupMenu.setButtonTexts(itemNames.toArray(new String[itemNames.size()]));
            }
        }
    };

    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only text views carry a label to match; any other view neither acts nor dismisses
            // the menu.
            if (view instanceof TextView) {
                String clickedItemText = ((TextView) view).getText().toString();
                String packageName = items.get(selectedPosition).getPackageName();
                // Text matching neither label runs nothing, but the menu is still dismissed below.
                if (runLabel.equals(clickedItemText)) {
                    // 运行应用
                    AppActions.runApp(context, packageName);
                } else if (uninstallLabel.equals(clickedItemText)) {
                    // 卸载应用
                    AppActions.uninstallApp(context, packageName);
                }

                popupMenu.dismiss();
            }
        }
    };

    /**
     * The list is kept as given, not copied, and is read again on every bind and count.
     */
    public AppManageAdapter(Context context, List<AppData.AppEntry> items) {
        this.context = context;
        this.items = items;
        runLabel = this.context.getResources().getString(R.string.app_management_run);
        uninstallLabel = this.context.getResources().getString(R.string.app_management_uninstall);
        viewCache = new HashMap<>();
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(2130903043, parent, false);
        FocusRecyclerView.ViewHolder vh = new AppViewHolder(itemView);
        // Listeners are attached once per row here, not per bind; focusChangeListener is read at
        // this moment.
        itemView.setOnClickListener(itemClickListener);
        itemView.setOnFocusChangeListener(focusChangeListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // itemClickListener reads this tag back as the row position. viewCache keys are decimal
        // position strings, e.g. "3"; a recycled row leaves its old key.
        holder.itemView.setTag(position);
        viewCache.values().remove(holder.itemView);
        viewCache.put("" + position, holder.itemView);
        ((AppViewHolder) holder).iconView.setImageResource(R.drawable.app_image_default);
        ((AppViewHolder) holder).iconView.setImageDrawable(items.get(position).getIcon());
        ((AppViewHolder) holder).nameText.setText(items.get(position).getName());
        ((AppViewHolder) holder).versionText.setText(context.getResources().getString(R.string.text_app_version));
        ((AppViewHolder) holder).sizeText.setText(items.get(position).getSize());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (items != null) ? items.size() : 0;
    }

    /**
     * position is the row's bound position, read back from the view's tag.
     */
    public static interface ItemCallback {
        public void onItemClick(View view, int position);
    }

    public void setItemCallback(ItemCallback callback) {
        itemCallback = callback;
    }

    /**
     * Takes effect only for rows created after this call, since onCreateViewHolder copies the
     * field when a row is made.
     */
    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public HashMap<String, View> getViewCache() {
        return viewCache;
    }

    /**
     * Default listener does nothing; rows keep it unless setFocusChangeListener ran before they
     * were created.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    public class AppViewHolder extends FocusRecyclerView.ViewHolder {

        ScrollingTextView nameText;
        ScrollingTextView versionText;
        ScrollingTextView sizeText;
        NetFocusImageView iconView;

        /**
         * Makes the row focusable and looks up its four child views once, so binding does not
         * search the view tree.
         */
        public AppViewHolder(View view) {
            super(view);
            view.setFocusable(true);
            nameText = (ScrollingTextView) view.findViewById(R.id.favorate_list_item_name_text);
            versionText = (ScrollingTextView) view.findViewById(R.id.favorate_list_item_version_text);
            sizeText = (ScrollingTextView) view.findViewById(R.id.favorate_list_item_size_text);
            iconView = (NetFocusImageView) view.findViewById(R.id.favorate_list_item_icon);
        }
    }
}
