// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid filled by an adapter: one view holder per item, all laid out (no recycling). As in a
 * recycler, holders are made and bound at the next layout; a change notice binds them again,
 * keeping the ones that stay, so focus is kept.
 */
public class FocusRecyclerView extends GridLayout {

    private final List<ViewHolder> holders = new ArrayList<>();
    private final ItemAnimator itemAnimator = new ItemAnimator();
    private Adapter<?> adapter;
    private ItemDecoration decoration;
    private boolean changed;

    public FocusRecyclerView(Context context) {
        this(context, null);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus given to the grid goes to its items.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setLayoutManager(FocusGridLayoutManager layoutManager) {
        if (layoutManager.orientation == 0) {
            setOrientation(VERTICAL);
            setRowCount(layoutManager.spanCount);
        } else {
            setOrientation(HORIZONTAL);
            setColumnCount(layoutManager.spanCount);
        }
    }

    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        adapter.recyclerView = this;
        sync();
    }

    /** Adds the item decoration. */
    public void a(ItemDecoration decoration) {
        this.decoration = decoration;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setDisableHorizontalParentFocusSearch(boolean disable) {
    }

    public void setPreviewLeftLength(int length) {
    }

    public void setPreviewRightLength(int length) {
    }

    void sync() {
        changed = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (changed) {
            changed = false;
            fill();
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private void fill() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeViewInLayout(holders.remove(holders.size() - 1).itemView);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                ViewGroup.LayoutParams source = holder.itemView.getLayoutParams();
                LayoutParams params = source instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) source)
                        : new LayoutParams(source != null ? source : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                params.position = position;
                if (decoration != null) {
                    Rect offsets = new Rect();
                    decoration.getItemOffsets(offsets, holder.itemView, this);
                    params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
                }
                holders.add(holder);
                addViewInLayout(holder.itemView, -1, params, true);
            }
            bind(position);
        }
        if (isFocused()) {
            // The grid held the focus while it was empty: its first item takes it.
            requestFocus();
        }
    }

    @SuppressWarnings("unchecked")
    void bind(int position) {
        if (!changed && position < holders.size()) {
            ((Adapter<ViewHolder>) adapter).onBindViewHolder(holders.get(position), position);
        } else {
            sync();
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        FocusRecyclerView recyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void setHasStableIds(boolean hasStableIds) {
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.sync();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.bind(position);
            }
        }

        public final void notifyItemRangeChanged(int start, int count) {
            for (int position = start; position < start + count; position++) {
                notifyItemChanged(position);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class LayoutParams extends GridLayout.LayoutParams {
        int position;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /** The item's position when it was laid out. */
        public int getViewLayoutPosition() {
            return position;
        }
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent) {
        }
    }

    public static class ItemAnimator {
        /** Sets whether changed items are animated; this stand-in animates none. */
        public void a(boolean supportsChangeAnimations) {
        }
    }
}
