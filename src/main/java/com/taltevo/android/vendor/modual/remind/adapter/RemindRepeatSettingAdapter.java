/*
 * Shows repeat types as a single-choice list, with a check on the entry whose Byte id equals
 * selectedType. A click reports the chosen type through OnItemClickListener. The caller moves the
 * check with setSelectedType, which redraws all rows.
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
import com.taltevo.rest.remind.dto.RemindRepeatTypeDTO;

import java.util.List;

public class RemindRepeatSettingAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as empty, which shows no rows.
     */
    private List<RemindRepeatTypeDTO> data;
    /**
     * Boxed and null at first, so nothing is checked until setSelectedType is called; passing null
     * clears the check again.
     */
    private Byte selectedType;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RemindSettingHolder) {
            ((RemindSettingHolder) holder).bindData(data.get(position), selectedType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_notice_setting_item, parent, false);
        return new RemindSettingHolder(view);
    }

    public void setData(List<RemindRepeatTypeDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedType(Byte selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    class RemindSettingHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView chooseIconView;

        public RemindSettingHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            chooseIconView = view.findViewById(R.id.iv_remind_choose_time);
        }

        public void bindData(RemindRepeatTypeDTO dto, Byte selectedType) {
            String title = dto.getName();
            Byte id = dto.getId();

            this.titleView.setText(title);

            // Byte.equals compares by value, and it is false for a null selection; together with
            // the null check on id, no null value ever matches.
            if (id != null && id.equals(selectedType)) {
                this.chooseIconView.setVisibility(View.VISIBLE);
            } else {
                this.chooseIconView.setVisibility(View.INVISIBLE);
            }

            // The listener is rebound on each bind so that it captures this position's DTO.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(dto);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RemindRepeatTypeDTO dto);
    }
}
