/*
 * Feeds a RecyclerView with service alliance entries followed by one extra footer row. The last
 * position gets view type 1 and a footer holding a progress bar. Every earlier position gets type
 * 0 and a card showing logo, name, description and an optional discount. The footer's progress bar
 * is visible only while stopLoadingMore is false, and setStopLoadingMore rebinds every row so the
 * change shows at once. Each card limits its description to one or two lines, depending on how
 * many lines the title wraps to after layout.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.ArrayList;
import java.util.List;

public class ServiceAllianceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts true, so the footer spinner stays hidden until a caller turns loading on through
     * setStopLoadingMore(false).
     */
    private boolean stopLoadingMore = true;
    private List<ServiceAllianceDTO> items = new ArrayList<>();

    public ServiceAllianceListAdapter(List<ServiceAllianceDTO> items) {
        // Keeps the caller's list reference rather than a copy, so changes the caller makes to
        // that list show up here after a notify call.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last position: with 3 items getItemCount is 4, so position 3
        // is the footer and positions 0 to 2 are entries.
        if((position + 1) == getItemCount()){
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the footer row, so an empty list still yields one row, the footer alone.
        return items.size() + 1;
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Type 0 holders only reach positions below items.size(), because the last position is
            // always the footer, so this index stays in range.
            ServiceAllianceDTO value = items.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindView(value);

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types match getItemViewType: 0 inflates an entry card, 1 inflates the loading
        // footer.
        switch (viewType) {
            case 0:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_service_alliance, parent, false);
                return new ViewHolder(viewItem);

            case 1:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_more, parent, false);
                return new  FooterViewHolder(loadingView);
        }
        return null;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        // notifyDataSetChanged rebinds all rows, which re-runs the footer visibility check in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView logoView;
        TextView titleView;
        TextView contentView;
        LinearLayout discountContainer;
        TextView discountDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            logoView.setConfig(new NetworkImageView.Config(1));
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);

            discountContainer = (LinearLayout) itemView.findViewById(R.id.discount_container);
            discountDesc = (TextView) itemView.findViewById(R.id.discount_desc);
        }

        public void bindView(ServiceAllianceDTO dto){
            RequestManager.applyPortrait(logoView, dto.getPosterUrl());

            // Text is cleared explicitly because holders are recycled; without the else branch a
            // card would keep the previous entry's name.
            if(!Utils.isNullString(dto.getName())) {
                titleView.setText(dto.getName());
            }else{
                titleView.setText("");
            }

            // 行数不一样展示不同行数的描述, 最好是两行的
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 回调多次, 之回调一次即可
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Runs once the title has been laid out: a title wrapping to two or more lines
                    // leaves one description line, and a one-line title leaves two.
                    if (titleView.getLineCount() > 1) {
                        contentView.setMaxLines(1);
                    }else{
                        contentView.setMaxLines(2);
                    }
                }
            });


            // Prefers the trimmed summary; otherwise it uses the full description, trimmed, passed
            // through StringUtils.stripTags and trimmed again. Text is cleared when
            // Utils.isNullString rejects the description, either before or after stripping, for
            // example when a description holds nothing but tags.
            if(!Utils.isNullString(dto.getSummaryDescription())) {
                contentView.setText(dto.getSummaryDescription().trim());
            }else{
                String description = dto.getDescription();
                if(!Utils.isNullString(description)){
                    description = description.trim();
                    description = StringUtils.stripTags(description).trim();
                    if (!Utils.isNullString(description)) {
                        contentView.setText(description);
                    }else{
                        contentView.setText("");
                    }
                }else{
                    contentView.setText("");
                }
            }


            // The discount row is hidden entirely when there is no discount text, and made visible
            // again when a recycled holder binds an entry that has one.
            if(!Utils.isNullString(dto.getDiscountDesc())){
                discountContainer.setVisibility(View.VISIBLE);
                discountDesc.setText(dto.getDiscountDesc());
            }else{
                discountContainer.setVisibility(View.GONE);
            }

        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_more);
        }

        public void setVisibility(int visibility){
            progressBar.setVisibility(visibility);
        }
    }
}
