/*
 * Shows reminder category tags as a single-choice list, with a check icon on the tag whose id
 * equals selectId, followed by a trailing row for adding a category. A tag row click goes to
 * OnItemClickListener.onItemClick with the tag, and the add row goes to onAddClick. The adapter
 * never moves the check itself; the caller updates it through setSelectId, which redraws every
 * row.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

import java.util.List;

public class RemindCategorySettingAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as empty, so only the add row is shown.
     */
    private List<RemindTagsDTO> data;
    /**
     * Compared with each tag's Long id; it defaults to 0, so a tag with id 0 is checked until
     * another id is set.
     */
    private long selectId;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra item for the add row: 4 tags give 5 items.
        return data != null ? 1 + data.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only tag rows are bound; the add row has fixed content.
        if (getItemViewType(position) == 0) {
            ((RemindSettingHolder) holder).bindData(data.get(position), selectId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AddHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_add_category_setting_item, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_notice_setting_item, parent, false);
        return new RemindSettingHolder(view);
    }

    public void setData(List<RemindTagsDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectId(long selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    class RemindSettingHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView chooseIconView;

        /**
         * The tag last bound to this holder, read by the click listener that is installed once in
         * the constructor.
         */
        RemindTagsDTO dto;

        public RemindSettingHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            chooseIconView = view.findViewById(R.id.iv_remind_choose_time);
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(dto);
                    }
                }
            });
        }

        public void bindData(RemindTagsDTO dto, long selectId) {
            this.dto = dto;
            String title = dto.getName();
            Long id = dto.getId();

            this.titleView.setText(title);

            // A null id never matches. INVISIBLE rather than GONE keeps the icon's space reserved,
            // so the row layout does not shift when the selection moves.
            if (id != null && id.longValue() == selectId){
                this.chooseIconView.setVisibility(View.VISIBLE);
            }else {
                this.chooseIconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {
        public AddHolder(@NonNull View itemView) {
            super(itemView);
            // The whole add row is the click target.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddClick();
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onAddClick();

        void onItemClick(RemindTagsDTO dto);
    }
}
