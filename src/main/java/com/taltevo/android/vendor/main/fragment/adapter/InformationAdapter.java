/*
 * Shows a list of tags as a single-choice set of labels in a RecyclerView, drawing one position
 * with the selected background and text color. The chosen index is kept in selectPosition, where
 * -1 means nothing is chosen. A tap, setSelectPosition or setHotTags changes it and then rebinds
 * every row, so both the old and the new selection repaint. After a tap updates the selection, the
 * clicked view and position go to the optional listener.
 */
package com.taltevo.android.vendor.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {
    /**
     * -1 matches no adapter position, so no row is drawn selected until one is tapped or set.
     */
    private int selectPosition = -1;
    Context context;
    List<TagDTO> hotTags;
    private OnItemClickListener onItemClickListener;

    public InformationAdapter(Context context, List<TagDTO> hotTags) {
        this.context = context;
        this.hotTags = hotTags;
    }

    public void setHotTags(List<TagDTO> hotTags) {
        // A new list's indexes don't refer to the old tags, so the selection is cleared; otherwise
        // a selected index of 5 would highlight whatever tag now sits at 5.
        selectPosition = -1;
        this.hotTags = hotTags;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // hotTags must be non-null, because the constructor and setHotTags store the given list
        // unchecked.
        return hotTags.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TagDTO tagDTO =  hotTags.get(position);
        holder.titleText.setText(tagDTO.getName());
        if (selectPosition == position) {
            holder.titleLayout.setBackgroundResource(R.drawable.forum_tag_bg_selected_icon);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_134));
        } else {
            holder.titleLayout.setBackgroundResource(R.drawable.forum_tag_bg_icon_2);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_008));
        }
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the position passed at bind time; it stays correct because
                // every selection or list change rebinds all rows.
                selectPosition = position;
                // A full rebind is used so the previously selected row, wherever it is, loses its
                // selected background and color.
                notifyDataSetChanged();
                if (null != onItemClickListener)
                    onItemClickListener.onItemClick(holder.titleLayout, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_information, parent, false);
        return new ViewHolder(view);
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView titleText;
        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, and binding then reuses them.
            titleLayout = itemView.findViewById(R.id.llt_item_title);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }
}
