/*
 * Shows topic or post hits in a search result list and adapts each row's layout to the fields the
 * item actually carries. The post image appears only when a post URL is present, and the title's
 * line limit depends on that. Subject and content fill the title and content views with the
 * keyword highlighted, falling back to a single line when only one of them exists. Author and time
 * come from parsed footnote JSON, and a view count badge appears only above a threshold.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.sdk.widget.zlimageview.ZlImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.android.vendor.modual.search.model.TopicFoot;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.ContentBriefDTO;

public class SearchTopicAdapter extends BaseSearchContentTypeAdapter<ContentBriefDTO> {

    public SearchTopicAdapter(String type, String keyword, String searchTypeText) {
        super(type, keyword, searchTypeText);
    }

    @Override
    protected SmartViewHolder createItemViewHolder(ViewGroup viewGroup, OnMildItemClickListener listener) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_topic, viewGroup, false), listener);
    }

    /**
     * The cast holds because createItemViewHolder in this adapter only ever returns this
     * ViewHolder type.
     */
    @Override
    protected void bindItemViewHolder(SmartViewHolder holder, ContentBriefDTO item, int viewType) {
        ((ViewHolder) holder).bind(item);
    }

    class ViewHolder extends SmartViewHolder {
        ZlImageView imageView;
        TextView titleView;
        TextView contentView;
        TextView nameView;
        TextView timeView;
        TextView viewsCountView;

        /**
         * Each view is looked up once per holder; bind sets both the text and the visibility of
         * each view every time, so a reused row does not keep a stale layout.
         */
        public ViewHolder(View itemView, OnMildItemClickListener listener) {
            super(itemView, listener);
            imageView = (ZlImageView) (findViewById(R.id.zl_image_view));
            imageView.setConfig(new ZlImageView.Config(1));
            titleView = (TextView) (findViewById(R.id.tv_title));
            contentView = (TextView) (findViewById(R.id.tv_content));
            nameView = (TextView) (findViewById(R.id.tv_name));
            timeView = (TextView) (findViewById(R.id.tv_time));
            viewsCountView = (TextView) (findViewById(R.id.tv_views_count));
        }

        void bind(ContentBriefDTO item) {
            // A null item returns before any view is touched, leaving a reused row as it was last
            // bound.
            if (null == item) {
                return;
            }

            // With no image, the title may wrap to two lines. With an image, it is held to one
            // line beside it.
            if (Utils.isNullString(item.getPostUrl())) {
                imageView.setVisibility(View.GONE);
                titleView.setMaxLines(2);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(item.getPostUrl());
                titleView.setMaxLines(1);
            }

            // Four cases, tried in this order. If both subject and content are present, the row
            // shows both. If only the subject is present, it shows the subject alone. If only the
            // content is present, the content goes into the title view and the content view is
            // hidden. If neither is present, both views are hidden. For example, subject null and
            // content "abc" gives a title of "abc" and no content line.
            if (!Utils.isNullString(item.getSubject()) && !Utils.isNullString(item.getContent())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getSubject()));
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(SearchUtils.keywordHighlight(contentView.getContext(), keyword, item.getContent()));
            } else if (!Utils.isNullString(item.getSubject())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getSubject()));
                contentView.setVisibility(View.GONE);
            } else if (!Utils.isNullString(item.getContent())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getContent()));
                contentView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }

            // Author and creation time come from the footnote JSON. Those two views are cleared
            // when the JSON does not parse to an object.
            TopicFoot topicFoot = GsonHelper.fromJson(item.getFootnoteJson(), TopicFoot.class);
            if (null != topicFoot) {
                nameView.setText(topicFoot.getCreatorNickName());
                timeView.setText(topicFoot.getCreateTime());
            } else {
                nameView.setText("");
                timeView.setText("");
            }

            // The badge is visible only for counts strictly above 1000, and it is hidden when the
            // count is null. So 1000 is hidden, while 1001 is shown.
            viewsCountView.setVisibility(null != item.getViewCount() && item.getViewCount() > 1000 ? View.VISIBLE : View.GONE);
            // The larger threshold is tested first so that a count such as 20000 gets "1W+" and
            // not "1K+". A count of exactly 10000 falls to the "1K+" branch.
            if (null != item.getViewCount() && item.getViewCount() > 10000) {
                viewsCountView.setText(viewsCountView.getContext().getString(R.string.search_topic_views_count, "1W+"));
            } else if (null != item.getViewCount() && item.getViewCount() > 1000) {
                viewsCountView.setText(viewsCountView.getContext().getString(R.string.search_topic_views_count, "1K+"));
            } else {
                viewsCountView.setText("");
            }
        }
    }
}
