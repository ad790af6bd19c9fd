/*
 * Adapter positions run as headers first, then the inner adapter's items shifted by the header
 * count, then footers. getItemViewType maps header and footer positions to their map keys, and
 * onCreateViewHolder recognises those keys to wrap the stored views. Header and footer holders are
 * never bound, so their views show as they were added.
 */
package com.taltevo.android.comment.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and shows header views before its items and footer views after them. Each
 * header and footer gets its own view type, counted up from BASE_ITEM_TYPE_HEADER and
 * BASE_ITEM_TYPE_FOOTER.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder checks the header and footer keys before asking the inner adapter, so the
     * inner adapter's view types must not fall among these keys.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footViews = new SparseArrayCompat<>();

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), fullWidth(headerViews.get(viewType)));
        } else if (footViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), fullWidth(footViews.get(viewType)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A header or footer inflated with no parent has no layout params; RecyclerView would give it
     * wrap width, so it gets the list's full width instead.
     */
    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Keys are added in order as base plus count, so index equals position: with two
            // headers, position 1 gives key 100001.
            return headerViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 2 headers and 5 items, position 7 is footer index 0, key 200000.
            return footViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        // The inner adapter sees its own positions: with 2 headers, position 2 binds its item 0.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        // Nothing is signalled to the RecyclerView here, so the caller has to notify it after
        // adding a header or footer.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        footViews.put(footViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    /**
     * After clearing, the next footer added gets key 200000 again, because keys come from the
     * current count.
     */
    public void removeAllFooterViews() {
        footViews.clear();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }
}
