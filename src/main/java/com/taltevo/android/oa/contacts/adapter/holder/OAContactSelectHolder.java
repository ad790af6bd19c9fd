/*
 * Renders one member row in a contact selection list. bindView stores the item and position, then
 * fills the avatar, name and a secondary line from the member details. It flags members without a
 * positive target id as not signed up and applies the select status through applyStatus. The mode
 * argument picks the indicator (mode 2 shows the status view, mode 1 shows the uneditable icon for
 * statuses 2 and 3), and selectPost switches the secondary line from the department path to job
 * position names. A row tap passes the stored item and position to the adapter's listener.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.contacts.adapter.OAContactSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.List;

public class OAContactSelectHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatarView;
    private final TextView nameView;
    private final TextView jobPositionView;
    private final View dividerView;
    private final OAContactsStatusView statusView;
    private final TextView unsignupView;
    private final ImageView uneditView;

    private OAContactSelectAdapter.OnItemClickListener itemClickListener;
    private OAContactsMultipleItem item;
    /**
     * Position as given to the last bindView; row taps report this value.
     */
    private int position;

    public OAContactSelectHolder(@NonNull View itemView) {
        super(itemView);

        avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        jobPositionView = itemView.findViewById(R.id.tv_job_position);
        dividerView = itemView.findViewById(R.id.divider);
        statusView = itemView.findViewById(R.id.oa_status_view);
        unsignupView = itemView.findViewById(R.id.tv_un_signup);
        uneditView = itemView.findViewById(R.id.iv_unedit);
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    public void bindView(OAContactsMultipleItem item, int position, int mode, int selectPost){
        this.item = item;
        this.position = position;
        OrganizationMemberDetailDTO memberDTO = item.getContactDTO();
        // Without member details nothing below runs, so every view keeps what the previous bind
        // left in it, while item and position are still updated for taps.
        if (memberDTO != null) {
            String fullDepartmentName = "";
            if (memberDTO.getFullDepartmentName() != null) {
                fullDepartmentName = memberDTO.getFullDepartmentName();
            }
            String avatarUrl = "";
            if (memberDTO.getAvatar() != null) {
                avatarUrl = memberDTO.getAvatar();
            }

            String name = "";
            if (memberDTO.getContactName()!= null) {
                name = memberDTO.getContactName();
            }

            List<String> jobPositionNames = memberDTO.getJobPositionNames();

            boolean isUnSignUp = false;
            // A null target id, zero, or a negative value all count as not signed up and show the
            // un-signup label.
            if (memberDTO.getTargetId() == null || memberDTO.getTargetId() <= 0) {
                isUnSignUp = true;
            }else {
                isUnSignUp = false;
            }

            // When selectPost is 1, the department path is dropped and replaced by job position
            // names joined with "、"; for example, ["Manager", "Lead"] becomes "Manager、Lead". A
            // null or empty list leaves the line empty, and the line is then hidden below.
            if (selectPost == 1) {
                if (jobPositionNames != null && !jobPositionNames.isEmpty()) {
                    fullDepartmentName = "";
                    for (int i = 0; i < jobPositionNames.size(); i++) {
                        String jobPositionName = jobPositionNames.get(i);
                        fullDepartmentName += ((i > 0 ? "、" : "") + jobPositionName);
                    }

                }else {
                    fullDepartmentName = "";
                }
            }

            boolean hideDivide = item.isHideDivide();

            // R.drawable.user_avatar_icon is passed as the default portrait together with the URL,
            // which is empty when the member has no avatar.
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, avatarUrl);
            nameView.setText(name);
            jobPositionView.setText(fullDepartmentName);

            // An empty secondary line is removed from the layout rather than shown as a blank gap.
            if (TextUtils.isEmpty(fullDepartmentName)) {
                jobPositionView.setVisibility(View.GONE);
            }else {
                jobPositionView.setVisibility(View.VISIBLE);
            }

            dividerView.setVisibility(hideDivide ? View.GONE : View.VISIBLE);

            unsignupView.setVisibility(isUnSignUp ? View.VISIBLE : View.GONE);

            int selectedStatus = item.getSelectStatus();
            applyStatus(selectedStatus);

            // Only mode 2 shows the status view; mode 1 and any other value hide it.
            if (mode == 2) {
                statusView.setVisibility(View.VISIBLE);
            }else {
                statusView.setVisibility(View.GONE);
            }

            boolean isUnEdit = false;
            if (item.getSelectStatus() == 2 || item.getSelectStatus() == 3) {
                isUnEdit = true;
            }
            // The uneditable icon needs both mode 1 and status 2 or 3. In mode 2 those statuses
            // appear only through the status view and the unclickable row.
            if (mode == 1 && isUnEdit) {
                uneditView.setVisibility(View.VISIBLE);
            }else {
                uneditView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemClickListener(OAContactSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Statuses 0 and 1 make the row clickable, while 2 and 3 make it unclickable, so the row tap
     * stops reaching the listener. Any other value, including 4, keeps the clickability an earlier
     * bind gave this recycled holder.
     */
    private void applyStatus(int selectedStatus) {
        statusView.setStatus(selectedStatus);
        // statuses 2 and 3 cannot be changed by the user
        switch (selectedStatus) {

            case 0:
                itemView.setClickable(true);

                break;

            case 1:
                itemView.setClickable(true);
                break;


            case 2:
                itemView.setClickable(false);

                break;

            case 3:
                itemView.setClickable(false);
                break;
        }
    }
}
