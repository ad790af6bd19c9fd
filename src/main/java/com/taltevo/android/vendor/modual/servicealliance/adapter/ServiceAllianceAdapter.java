/*
 * A RecyclerView adapter that lists service entries followed by one load-more footer. Each entry
 * shows a poster image, a name, a short description and an optional discount line. View type 0 is
 * an entry and type 1 is the footer, which always sits at the last position. setStopLoadingMore
 * shows or hides the footer's progress bar and refreshes the whole list. Each bound entry also
 * sets how many lines its description may use once the title has been laid out.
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

public class ServiceAllianceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list without copying it, so the caller can
     * append entries and then notify.
     */
    private List<ServiceAllianceDTO> items = new ArrayList<>();
    /**
     * This starts true, so the footer's spinner stays hidden until a caller sets it to false.
     */
    private boolean stopLoadingMore = true;

    public ServiceAllianceAdapter(List<ServiceAllianceDTO> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still gives one row.
        return items.size() + 1;
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        // The full refresh rebinds the footer so it picks up the new visibility.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6, so position 5 returns 1 and positions 0 to 4 return 0.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This dispatches on the holder's class. Entry holders only ever occur below items.size(),
        // because the footer takes the last slot.
        if (viewHolder instanceof ViewHolder) {
            ServiceAllianceDTO dto = items.get(position);
            ViewHolder vh = (ViewHolder) viewHolder;
            vh.bindView(dto);
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // i is the view type from getItemViewType, which only ever returns 0 or 1.
        switch (i) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_service_alliance, viewGroup, false);
                viewHolder = new ViewHolder(view);
            }
            break;
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_more, viewGroup, false);
                viewHolder = new FooterViewHolder(view);
            }
            break;
            default :
                break;
        }
        return viewHolder;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView logoView;
        TextView titleView,contentView;

        LinearLayout discountContainer;
        TextView discountDescView;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            logoView.setConfig(new NetworkImageView.Config(1));
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            discountContainer = itemView.findViewById(R.id.discount_container);
            discountDescView = itemView.findViewById(R.id.discount_desc);
        }

        public void bindView(ServiceAllianceDTO dto) {
            RequestManager.applyPortrait(logoView, dto.getPosterUrl());
            if (!Utils.isNullString(dto.getName())) {
                titleView.setText(dto.getName());
            } else {
                titleView.setText("");
            }
            // The line count is known only after layout, so the check waits for the next global
            // layout pass. A listener is added on each bind and removes itself on its first call,
            // so listeners do not pile up.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //调用完后即移除监听器
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // A title that wraps to two lines leaves one line for the description, and a
                    // one-line title leaves it two.
                    int lineCount = titleView.getLineCount();
                    if (lineCount > 1) {
                        contentView.setMaxLines(1);
                    } else {
                        contentView.setMaxLines(2);
                    }
                }
            });

            // The summary is preferred. Otherwise the full description is used, trimmed, with tags
            // removed by StringUtils.stripTags, and trimmed again so that spaces left at the ends
            // after stripping are dropped.
            if (!Utils.isNullString(dto.getSummaryDescription())) {
                contentView.setText(dto.getSummaryDescription().trim());
            } else {
                String description = dto.getDescription();
                if(!Utils.isNullString(description)){
                    String strDescription = StringUtils.stripTags(description.trim()).trim();
                    if(!Utils.isNullString(strDescription)){
                        contentView.setText(strDescription);
                    }else {
                        // If nothing is left after stripping, the description is cleared so that a
                        // recycled row does not show old text.
                        contentView.setText("");
                    }
                }else {
                    contentView.setText("");
                }
            }

            // The discount row appears only when there is discount text, and GONE makes it take no
            // space at all.
            if (!Utils.isNullString(dto.getDiscountDesc())) {
                discountContainer.setVisibility(View.VISIBLE);
                discountDescView.setText(dto.getDiscountDesc());
            } else {
                discountContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The footer holder only shows or hides the loading_more progress bar.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_more);
        }

        public void setVisibility(int visibility) {
            progressBar.setVisibility(visibility);
        }
    }
}
