/*
 * Puts a header row above the items of one search result type. Position 0 is the header, which
 * shows the title and an optional more button, and every later position maps to the stored list
 * shifted by one. The counts add one for the header, get subtracts one, and the view type chooses
 * between the header holder and the item holders that subclasses build and fill through
 * createItemViewHolder and bindItemViewHolder. setShowMore must run before the header binds for
 * the more button to reflect it.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;

/**
 * Desc: 具体某种类型搜索结果的adapter， 加了一个包含头部的holder， 包括类型名和更多按钮
 *
 */
public abstract class BaseSearchContentTypeAdapter<T> extends BaseSearchAdapter<T> {

    protected String title;
    private boolean showMore;

    public BaseSearchContentTypeAdapter(@NonNull String title, @NonNull String contentType, String keyword) {
        super(contentType, keyword);
        this.title = title;
    }

    @Override
    protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener itemClickListener) {
        // Type 2 is the header and type 1 an item, matching getItemViewType. Any other type yields
        // no holder.
        if (viewType == 2) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content_type_title, parent, false), itemClickListener, callback);
        } else if (viewType == 1) {
            return createItemViewHolder(parent, itemClickListener);
        }
        return null;
    }

    @Override
    public T get(int position) {
        // Shifts past the header: position 3 returns the stored item at index 2, and position 0,
        // the header, returns null, so click handlers get null for it.
        if (position > 0) {
            return super.get(position - 1);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Adds one slot for the header, so an empty list still counts 1 and shows only the header.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        return 1;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected void bindViewHolder(SmartViewHolder viewHolder, T item, int position, int viewType) {
        if (viewType == 2) {
            ((HeaderHolder)viewHolder).bindHeader(title, contentType, keyword, showMore);
        } else if (viewType == 1) {
            bindItemViewHolder(viewHolder, item, position);
        }
    }

    protected abstract @NonNull SmartViewHolder createItemViewHolder(@NonNull ViewGroup parent, @Nullable OnMildItemClickListener itemClickListener);

    protected abstract void bindItemViewHolder(SmartViewHolder viewHolder, T item, int position);

    static class HeaderHolder extends SmartViewHolder {

        TextView titleView;
        ViewGroup moreLayout;
        String title;
        String contentType;
        String keyword;

        /**
         * The callback is captured here, so a callback set on the adapter after this holder exists
         * does not reach it.
         */
        public HeaderHolder(View itemView, OnMildItemClickListener itemClickListener, BaseSearchAdapter.Callback callback) {
            super(itemView, itemClickListener);

            titleView = (TextView) findViewById(R.id.tv_content_type);
            moreLayout = (ViewGroup) findViewById(R.id.layout_more);
            moreLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Reads the fields last written by bindHeader, so a recycled header reports
                    // the values of its latest binding.
                    if (callback != null) {
                        callback.onClickMore(title, contentType, keyword);
                    }
                }
            });
        }

        void bindHeader(String title, String contentType, String keyword, boolean showMore) {
            this.title = title;
            this.contentType = contentType;
            this.keyword = keyword;
            titleView.setText(title);
            // GONE rather than INVISIBLE, so a header without more results takes no space for the
            // button.
            moreLayout.setVisibility(showMore ? View.VISIBLE : View.GONE);
        }
    }

}
