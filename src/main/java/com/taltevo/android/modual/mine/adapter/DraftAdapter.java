/*
 * Backs a draft list whose rows show a title, a creation time, and edit and delete actions,
 * followed by one footer row. The footer is always counted after the posts. It shows its "more"
 * text only while the stop-loading-more flag is set. Row clicks are passed to an optional listener
 * as an adapter position. Callers replace the whole list through setPostDto, which redraws every
 * row.
 */
package com.taltevo.android.modual.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PostDTO> postList;
    public OnItemClickListener mOnItemClickListener;
    private boolean stopLoadingMore;

    public DraftAdapter(List<PostDTO> postList) {
        this.postList = postList;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so 3 posts give 4 items and position 3 is the footer. A
        // null list gives 0 items and no footer.
        return postList != null ? postList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer (type 1). Every earlier position is a post row
        // (type 0).
        if (position + 1 == getItemCount())
            return 1;
        return 0;
    }
    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DraftAdapter.ViewHolder) {
            // The post's index equals the adapter position, because the footer sits after all
            // posts and never before them.
            PostDTO postDTO = postList.get(position);
            ((DraftAdapter.ViewHolder) holder).bindData(postDTO, position);
        } else if (holder instanceof DraftAdapter.FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(isStopLoadingMore() ? View.VISIBLE : View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // The view types come from getItemViewType, so only 0 and 1 occur. Any other type would
        // leave the holder null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_draft, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_draft_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView timeText;
        private TextView editText;
        private TextView deleteText;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_item_draft_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_draft_time);
            editText = (TextView) itemView.findViewById(R.id.tv_item_draft_edit);
            deleteText = (TextView) itemView.findViewById(R.id.tv_item_draft_delete);
        }

        /**
         * Picks the title from the first non-empty of subject, then content, then a fixed
         * placeholder.
         */
        public void bindData(PostDTO postDTO, int position) {

            Boolean isBold = true;
            String title = "";
            if (!Utils.isEmpty(postDTO.getSubject())) {
                isBold = true;
                title = postDTO.getSubject();
            } else if (!Utils.isEmpty(postDTO.getContent())) {
                isBold = false;
                title = postDTO.getContent();
                // Content over 30 characters is cut. For example, 45 characters become the first
                // 30 plus "...", so the row stays one short line.
                if (postDTO.getContent().length() > 30) {
                    title = postDTO.getContent().substring(0, 30) + "...";
                }
            } else {
                title = "无标题";
            }
            // Boldness is set on every bind because holders are recycled. Subject and placeholder
            // titles stay bold, content titles do not.
            titleText.getPaint().setFakeBoldText(isBold);
            titleText.setText(title);

            timeText.setText(DateUtils.changeDate2String3(postDTO.getCreateTime()));

            // Both listeners are replaced on every bind and capture the position this row had when
            // it was last bound.
            deleteText.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDeleteClick(v, position);
                    }
                }
            });

            editText.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemEditClick(v, position);
                    }
                }
            });

        }


    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView moreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.tv_item_draft_more);
        }

        public void setVisibility(int visibility) {
            moreText.setVisibility(visibility);
        }

    }

    public interface OnItemClickListener {
        void onItemDeleteClick(View view, int position);

        void onItemEditClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Swaps the list reference itself rather than copying it, then redraws all rows and the
     * footer.
     */
    public void setPostDto(List<PostDTO> postList) {
        this.postList = postList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. The footer picks up the new value the next time it is bound,
     * for example after setPostDto.
     */
    public void setStopLoadingMore(boolean b) {
        stopLoadingMore = b;
    }
}
