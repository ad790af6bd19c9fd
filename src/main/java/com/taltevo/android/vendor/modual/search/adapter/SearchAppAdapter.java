/*
 * Shows launch pad item results under the type header. Each row has an icon and the item label
 * with the search keyword highlighted. Rows are inflated by createItemViewHolder and filled on
 * each bind by the holder's bindData.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.sdk.widget.zlimageview.ZlImageView;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

/**
 * Desc: 搜索页面 “应用” 类搜索结果的adapter
 */
public class SearchAppAdapter extends BaseSearchContentTypeAdapter<LaunchPadItemDTO> {

    public SearchAppAdapter(String title, String contentType, String keyword) {
        super(title, contentType, keyword);
    }

    @NonNull
    @Override
    protected SmartViewHolder createItemViewHolder(@NonNull ViewGroup parent, @Nullable OnMildItemClickListener itemClickListener) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_app, parent, false), itemClickListener);
    }

    /**
     * The item arrives already shifted past the header by the base class.
     */
    @Override
    protected void bindItemViewHolder(SmartViewHolder viewHolder, LaunchPadItemDTO item, int position) {
        ((ViewHolder)viewHolder).bindData(item);
    }

    class ViewHolder extends SmartViewHolder {

        TextView titleView;
        ZlImageView imageView;
        public ViewHolder(View itemView, OnMildItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            imageView = (ZlImageView)findViewById(R.id.zl_image_view);
            imageView.setConfig(new ZlImageView.Config(1));
            titleView = (TextView) findViewById(R.id.tv_title);
        }

        /**
         * A null item returns before any view is touched, so the row keeps what it showed before.
         */
        void bindData(LaunchPadItemDTO item) {
            if (item == null) {
                return;
            }

            // The image stays visible and is given the icon URL as it is, with no empty check.
            imageView.setImageUrl(item.getIconUrl());
            // Highlights the adapter's keyword at bind time within the item label.
            titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getItemLabel()));
        }
    }

}
