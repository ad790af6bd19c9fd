/*
 * Lists browsing-log entries, each with an avatar, a contact name and job titles, followed by a
 * trailing add-button row. A click on an entry sends its DTO to Callback.onItemClick, and the
 * button sends onAddClick. Neither click changes the list, which is only replaced as a whole
 * through setBrowsingLogsDTOS.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.organization.OrganizationJobPositionDTO;
import com.taltevo.rest.remind.dto.RemindBrowsinglogsDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RemindBrowsingListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; null counts as empty, which leaves only the add row.
     */
    private List<RemindBrowsinglogsDTO> browsingLogsDTOS = new ArrayList<>();
    private Callback callback;

    @Override
    public int getItemCount() {
        // Always one more than the entry count, for the add row: 2 entries give 3 items, and null
        // gives 1.
        return browsingLogsDTOS != null ? 1 + browsingLogsDTOS.size() : 1;
    }
    @Override
    public int getItemViewType(int position) {
        // Every position before the last is an entry (type 0), and the last is the add row (type
        // 1).
        return position < getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 positions are always below the list size, so get(position) stays in range.
        if (getItemViewType(position) == 0) {
            ((ViewHolder) holder).bindData(this.browsingLogsDTOS.get(position));
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AddHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_add_browsing_logs_item, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_workmate_remind_history, parent, false));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    public void setBrowsingLogsDTOS(List<RemindBrowsinglogsDTO> dto) {
        this.browsingLogsDTOS = dto;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nameView;
        TextView jobView;
        /**
         * The entry last bound to this holder; the click listener set once in the constructor
         * reads it, and it ignores clicks when the entry is null.
         */
        RemindBrowsinglogsDTO dto;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.jobView = itemView.findViewById(R.id.tv_job);
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (dto == null){
                        return;
                    }
                    if (callback != null){
                        callback.onItemClick(dto);
                    }
                }
            });
        }

        void bindData(RemindBrowsinglogsDTO dto) {
            this.dto = dto;
            // A null entry clears the stored DTO but leaves the recycled views showing their
            // earlier content.
            if (dto == null) {
                return;
            }
            RequestManager.applyPortrait(avatarView, R.drawable.default_avatar_person, dto.getContactAvatar());
            nameView.setText(dto.getContactName());
            // Job names are joined with "/", skipping null positions and empty names: names A, "",
            // B give "A/B". If every name is skipped, the job line is hidden just as for an empty
            // list.
            if (CollectionUtils.isNotEmpty(dto.getJobPositionDTOList())) {
                jobView.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (OrganizationJobPositionDTO organizationJobPositionDTO : dto.getJobPositionDTOList()) {
                    if (organizationJobPositionDTO != null && !TextUtils.isEmpty(organizationJobPositionDTO.getName())) {
                        stringBuilder.append(organizationJobPositionDTO.getName());
                        stringBuilder.append("/");
                    }
                }
                if (stringBuilder.length() > 0) {
                    // Drops the slash that was appended after the last name.
                    jobView.setText(stringBuilder.deleteCharAt(stringBuilder.length() - 1));
                } else {
                    jobView.setVisibility(View.GONE);
                }
            } else {
                jobView.setVisibility(View.GONE);
            }
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {
        public AddHolder(@NonNull View itemView) {
            super(itemView);
            // Only the btn_add child reacts to clicks, not the whole row.
            itemView.findViewById(R.id.btn_add).setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (callback != null) {
                        callback.onAddClick();
                    }
                }
            });
        }
    }

    public interface Callback {
        void onAddClick();
        void onItemClick(RemindBrowsinglogsDTO dto);
    }
}
