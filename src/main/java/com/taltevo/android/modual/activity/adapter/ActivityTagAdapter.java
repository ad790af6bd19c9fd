/*
 * Shows a tag list in a RecyclerView with one extra footer row at the end that holds a load-more
 * indicator. getItemCount adds the footer, getItemViewType marks the last position as the footer,
 * and onCreateViewHolder and onBindViewHolder create and fill a tag row or the footer to match. A
 * tap on a tag row reports the row's adapter position and its tag to the registered
 * OnItemClickListener. setStopLoadingMore hides the footer indicator by rebinding every row.
 */
package com.taltevo.android.modual.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.List;

public class ActivityTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is the caller's reference and is kept as given, so it must be non-null whenever
     * the footer is expected.
     */
    private List<TagDTO> tags;

    private OnItemClickListener itemClickListener;
    private boolean stopLoadingMore;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public ActivityTagAdapter(List<TagDTO> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        if (tags != null) {
            // The extra slot is the footer. For example, 5 tags give 6 items: positions 0 to 4 are
            // tags and position 5 is the footer. A null list gives 0 items and no footer.
            return tags.size() + 1;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so every earlier position maps straight to
        // tags.get(position).
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every tag except the last draws an end divider, so no divider sits between the last tag
        // and the footer. The footer shows its loading view until stopLoadingMore is set.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(tags.get(position), position != tags.size() - 1);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_tag, parent, false);
                return new ViewHolder(v);
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                return new FooterViewHolder(v);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tagTv;
        private LinearLayout rootLayout;

        private TagDTO tag;

        public ViewHolder(View itemView) {
            super(itemView);
            tagTv = (TextView) itemView.findViewById(R.id.tv_tag);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            // The listener is attached once per holder and reads the tag field at click time, so a
            // rebound holder reports the tag it currently shows.
            rootLayout.setOnClickListener(clickListener);
        }

        public void bindData(TagDTO tag, boolean showDivider) {
            this.tag = tag;
            if (tag == null) {
                tagTv.setText("");
            } else {
                tagTv.setText(tag.getName());
            }
            // The divider shown is chosen by onBindViewHolder according to whether this is the
            // last tag.
            rootLayout.setShowDividers(showDivider ? LinearLayout.SHOW_DIVIDER_END : LinearLayout.SHOW_DIVIDER_NONE);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time, so the position reported matches
                    // the row's current place in the adapter.
                    itemClickListener.onItemClick(getAdapterPosition(), tag);
                }
            }
        };
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingView;

        public FooterViewHolder(View v) {
            super(v);
            loadingView = v.findViewById(R.id.loading_view);
        }

        /**
         * Only the inner loading view is shown or hidden, and the footer row itself stays in the
         * list.
         */
        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        // notifyDataSetChanged rebinds every row, which is how the footer picks up the new state.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * The tag may be null if a null entry was bound to the row.
         */
        void onItemClick(int position, TagDTO tag);
    }
}
