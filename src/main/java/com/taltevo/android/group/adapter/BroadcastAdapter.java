/*
 * Lists broadcasts followed by one footer row that holds a loading indicator. The footer is always
 * present. Only its indicator is shown or hidden, according to stopLoadingMore. The flag starts as
 * true, so the indicator begins hidden. setStopLoadingMore changes the flag and rebinds all rows,
 * and isStopLoadingMore lets callers read it.
 */
package com.taltevo.android.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.group.BroadcastDTO;

import java.util.ArrayList;
import java.util.List;

public class BroadcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BroadcastDTO> broadcasts = new ArrayList<BroadcastDTO>();
    private boolean stopLoadingMore = true;

    public BroadcastAdapter(List<BroadcastDTO> broadcasts) {
        this.broadcasts = broadcasts;
    }

    @Override
    public int getItemCount() {
        // There is always one extra row for the footer, so an empty list still has 1 row.
        return broadcasts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is the footer (type 1). With 5 broadcasts there are 6 rows, and
        // position 5 is the footer.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }

    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {

            // The footer is always last, so every position below the list size maps directly to a
            // broadcast.
            BroadcastDTO dto = broadcasts.get(position);
            ((ViewHolder) holder).bindView(dto);
        } else if (holder instanceof FooterViewHolder) {

            // The footer row stays in the list. Only its indicator is hidden, using GONE.
            if (stopLoadingMore) {
                ((FooterViewHolder) holder).setVisibility(View.GONE);
            } else {
                ((FooterViewHolder) holder).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Type 0 inflates a broadcast row and type 1 the load-more footer. Any other type returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_broadcast, parent, false);
                return new ViewHolder(view);

            case 1:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                return new FooterViewHolder(loadingView);

        }

        return null;

    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        // Rebinding all rows makes the footer pick up the new flag.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView content;
        TextView createTime;
        TextView creator;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
            creator = (TextView) itemView.findViewById(R.id.creator);

        }

        public void bindView(BroadcastDTO dto) {
            title.setText(dto.getTitle());
            // The creation time is passed as epoch milliseconds, together with the view's context,
            // to DateUtils.formatTime.
            createTime.setText(DateUtils.formatTime(dto.getCreateTime().getTime(), createTime.getContext()));
            // The creator's name fills the club_from_user format string.
            creator.setText(creator.getContext().getString(R.string.club_from_user, dto.getCreatorName()));
            content.setText(dto.getContent());
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private IndicatorView loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingView = (IndicatorView) itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {

            loadingView.setVisibility(visibility);
        }

    }

}
