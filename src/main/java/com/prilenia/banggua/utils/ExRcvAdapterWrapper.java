/*
 * Shows one RecyclerView adapter with at most one header row before its items and at most one
 * footer row after them. RecyclerView positions are mapped to the inner adapter by subtracting the
 * header count, and the inner adapter's change notices are mapped back by adding it. The header
 * and footer get two reserved view types at the bottom of the int range, and in a grid they span
 * the full row.
 */
package com.prilenia.banggua.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter with an optional header view before its items and an optional footer view
 * after them. The inner adapter keeps its own positions and view types.
 */
public class ExRcvAdapterWrapper<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An inner adapter must not use these two values, or its rows would be treated as header or
     * footer.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<T> mAdapter;
    private View headerView;
    private View footerView;

    public ExRcvAdapterWrapper(RecyclerView.Adapter<T> adapter, RecyclerView.LayoutManager layoutManager) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position 0 is wrapper position 1 when a header is set, and 0 otherwise.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }
        });
        // Only grid layouts get a span lookup, and it replaces any lookup already set on that
        // manager.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header, 10 items and a footer give 12 rows; without the footer there are
        // 11.
        return getHeaderCount() + mAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int innerPosition = position - getHeaderCount();
        // Any position past the inner items is taken as the footer, which holds because the count
        // above includes a footer row only when one is set.
        if (innerPosition >= mAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(innerPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // Full width and wrapped height are given only when the view has no layout params of
            // its own.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer views are filled by whoever owns them, so only inner rows are bound,
        // with the header row taken out of the position.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            mAdapter.onBindViewHolder((T) holder, position - getHeaderCount());
        }
    }
}
