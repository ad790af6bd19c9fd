/*
 * Shows reminder notice options as a single-choice list, with a check on the entry whose remind
 * type id equals the stored one. A click reports the option through OnItemClickListener. The
 * caller moves the check by calling setRemindTypeId, which redraws every row.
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
import com.taltevo.rest.remind.RemindSettingDTO;

import java.util.List;

public class RemindNoticeSettingAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as empty, which shows no rows.
     */
    private List<RemindSettingDTO> data;
    /**
     * Defaults to 0, so an option with type id 0 is checked before any value is set.
     */
    private int remindTypeId;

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
        // onCreateViewHolder only makes RemindSettingHolder, so this check always passes.
        if (holder instanceof RemindSettingHolder) {
            ((RemindSettingHolder) holder).bindData(data.get(position), remindTypeId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_notice_setting_item, parent, false);
        return new RemindSettingHolder(view);
    }

    public void setData(List<RemindSettingDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setRemindTypeId(int remindTypeId) {
        this.remindTypeId = remindTypeId;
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

        public void bindData(RemindSettingDTO dto, int remindTypeId) {
            String title = dto.getRemindDisplayName();
            Integer id = dto.getRemindTypeId();

            this.titleView.setText(title);

            // The boxed id is unboxed only after the null check, so an option with a null type id
            // is never checked.
            if (id != null && id.intValue() == remindTypeId) {
                this.chooseIconView.setVisibility(View.VISIBLE);
            } else {
                this.chooseIconView.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on each bind so that it captures the DTO for the current
            // position; it keeps no field of its own.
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
        void onItemClick(RemindSettingDTO dto);
    }
}
