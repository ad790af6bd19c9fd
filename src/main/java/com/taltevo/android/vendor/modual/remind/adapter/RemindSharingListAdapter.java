/*
 * Lists the members a reminder is shared with, one row each showing an avatar, a name and the
 * member's job titles, and reports row clicks through Callback. setShareMemberDTOS replaces the
 * list and refreshes the whole view; there is only one row type.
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
import com.taltevo.rest.remind.ShareMemberDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RemindSharingListAdapter extends RecyclerView.Adapter {

    /**
     * Empty until setShareMemberDTOS is called; a null list passed later counts as zero rows.
     */
    private List<ShareMemberDTO> members = new ArrayList<>();
    private Callback callback;

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        viewHolder1.bindData(members.get(i));
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_remind_sharing, viewGroup, false);
        holder = new ViewHolder(view);

        return holder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row is rebound.
     */
    public void setShareMemberDTOS(List<ShareMemberDTO> list) {
        this.members = list;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onItemClick(ShareMemberDTO item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nameView;
        TextView jobView;

        ShareMemberDTO member;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            jobView = itemView.findViewById(R.id.tv_job);
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (member == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onItemClick(member);
                    }
                }
            });
        }

        void bindData(ShareMemberDTO data) {
            // member is assigned before the null check, so binding null clears it and later clicks
            // are ignored, while the views keep their previous content.
            member = data;

            if (data == null) {
                return;
            }

            RequestManager.applyPortrait(avatarView, R.drawable.default_avatar_person, data.getContactAvatar());
            nameView.setText(data.getSourceName());

            // Job names are joined with a slash, and null jobs and empty names are skipped: jobs
            // named A, empty and B build "A/B/", and the trailing slash is then removed to show
            // "A/B". If every name is skipped, the builder stays empty and the job line is hidden.
            if (CollectionUtils.isNotEmpty(data.getJobPositionDTOList())) {
                jobView.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();

                for (OrganizationJobPositionDTO job : data.getJobPositionDTOList()) {
                    if (job != null && !TextUtils.isEmpty(job.getName())) {
                        builder.append(job.getName()).append("/");
                    }
                }

                if (builder.length() > 0) {
                    jobView.setText(builder.deleteCharAt(builder.length() - 1));
                } else {
                    jobView.setVisibility(View.GONE);
                }
            } else {
                jobView.setVisibility(View.GONE);
            }
        }
    }
}
