/*
 * Shows poll results under the type header. Each row has the keyword-highlighted subject, optional
 * highlighted content, and the creator, creation time and an active status taken from the item's
 * footnote JSON. createItemViewHolder inflates the poll row, and the holder's bindData sets all
 * views on each bind so a recycled row keeps nothing from its previous item.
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
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.android.vendor.modual.search.model.PollFoot;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.ContentBriefDTO;

/**
 * Desc: 搜索页面 “投票” 类搜索结果的adapter
 */
public class SearchPollAdapter extends BaseSearchContentTypeAdapter<ContentBriefDTO> {

    public SearchPollAdapter(String title, String contentType, String keyword) {
        super(title, contentType, keyword);
    }

    @NonNull
    @Override
    protected SmartViewHolder createItemViewHolder(@NonNull ViewGroup parent, @Nullable OnMildItemClickListener itemClickListener) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_poll, parent, false), itemClickListener);
    }

    @Override
    protected void bindItemViewHolder(SmartViewHolder viewHolder, ContentBriefDTO item, int position) {
        ((ViewHolder)viewHolder).bindData(item);
    }

    class ViewHolder extends SmartViewHolder {

        TextView    titleView;
        TextView    contentView;
        TextView    nameView;
        TextView    timeView;
        TextView    statusView;

        public ViewHolder(View itemView, OnMildItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            titleView = (TextView) findViewById(R.id.tv_title);
            contentView = (TextView) findViewById(R.id.tv_content);
            nameView = (TextView) findViewById(R.id.tv_name);
            timeView = (TextView) findViewById(R.id.tv_time);
            statusView = (TextView) findViewById(R.id.tv_active_status);
        }

        /**
         * A null item returns before any view is touched, leaving the row's previous contents.
         */
        void bindData(ContentBriefDTO item) {
            if (item == null) {
                return;
            }
            titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getSubject()));
            // Empty content hides its view. Otherwise the view is shown again, since a recycled
            // row may have hidden it, and the content is highlighted in the same way as the title.
            if (Utils.isNullString(item.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(SearchUtils.keywordHighlight(contentView.getContext(), keyword, item.getContent()));
            }

            // If the footnote does not parse to a PollFoot, name and time are cleared and the
            // status is hidden.
            PollFoot foot = GsonHelper.fromJson(item.getFootnoteJson(), PollFoot.class);
            if (foot != null) {
                // Creator nickname and creation time are shown exactly as they come in the
                // footnote, with no formatting.
                nameView.setText(foot.getCreatorNickName());
                timeView.setText(foot.getCreateTime());
                // The status marker shows only when the footnote status is exactly the string "1".
                // A null status or any other value hides it.
                statusView.setVisibility((foot.getStatus() != null && foot.getStatus().equals("1")) ? View.VISIBLE : View.GONE);
            } else {
                nameView.setText(null);
                timeView.setText(null);
                statusView.setVisibility(View.GONE);
            }
        }
    }
}
