/*
 * Shows activity results under the type header. Each row has a poster image, a keyword-highlighted
 * subject, and an address and deadline taken from the item's footnote JSON. createItemViewHolder
 * inflates the activity row and bindItemViewHolder hands the item to the holder, which sets every
 * view on each bind so that a recycled row keeps nothing from its previous item.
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
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.android.vendor.modual.search.model.ActivityFoot;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.ContentBriefDTO;

/**
 * Desc: 搜索页面 “活动” 类搜索结果的adapter
 */
public class SearchActivityAdapter extends BaseSearchContentTypeAdapter<ContentBriefDTO> {

    public SearchActivityAdapter(String title, String contentType, String keyword) {
        super(title, contentType, keyword);
    }

    @NonNull
    @Override
    protected SmartViewHolder createItemViewHolder(@NonNull ViewGroup parent, @Nullable OnMildItemClickListener itemClickListener) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_activity, parent, false), itemClickListener);
    }

    @Override
    protected void bindItemViewHolder(SmartViewHolder viewHolder, ContentBriefDTO item, int position) {
        ((ViewHolder)viewHolder).bindData(item);
    }

    /**
     * Inner class so bindData can read the adapter's current keyword for highlighting.
     */
    class ViewHolder extends SmartViewHolder {
        TextView titleView;
        TextView deadlineView;
        TextView addressView;
        ZlImageView imageView;

        public ViewHolder(View itemView, OnMildItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            imageView = (ZlImageView) findViewById(R.id.zl_image_view);
            // The image config is fixed once per holder and is not changed by later binds.
            imageView.setConfig(new ZlImageView.Config(1));
            titleView = (TextView) findViewById(R.id.tv_title);
            deadlineView = (TextView) findViewById(R.id.tv_deadline_time);
            addressView = (TextView) findViewById(R.id.tv_address);
        }

        void bindData(ContentBriefDTO item) {
            if (item == null) {
                return;
            }
            // Hides the image when there is no poster URL and shows it again otherwise, since a
            // recycled row may have hidden it.
            if (Utils.isNullString(item.getPostUrl())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(item.getPostUrl());
            }
            // Uses the keyword held by the adapter at bind time, so setKeyword followed by a
            // rebind changes the highlight.
            titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getSubject()));
            // If the footnote does not parse to an ActivityFoot, the address and deadline views
            // are cleared.
            ActivityFoot foot = GsonHelper.fromJson(item.getFootnoteJson(), ActivityFoot.class);
            if (foot != null) {
                // Location and end time are placed into string resources, so the surrounding
                // wording comes from the resources and not from the footnote.
                addressView.setText(itemView.getContext().getString(R.string.search_activity_address, foot.getLocation()));
                deadlineView.setText(itemView.getContext().getString(R.string.search_activity_deadline_time, foot.getEndTime()));
            } else {
                addressView.setText(null);
                deadlineView.setText(null);
            }
        }
    }
}
