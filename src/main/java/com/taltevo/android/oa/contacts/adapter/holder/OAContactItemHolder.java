/*
 * Binds one member row in the contact list: avatar, name, the member's full department name on the
 * second line, and a not-signed-up marker. A call icon appears only for admins, and only when a
 * contact token exists. Row taps and call taps go to the listener together with the member stored
 * by the last bindView.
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
import com.taltevo.android.oa.contacts.adapter.OAContactListAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

public class OAContactItemHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatarView;
    private final TextView nameView;
    private final TextView jobPositionView;
    private final TextView unSignupView;
    private final ImageView callView;
    private OAContactListAdapter.OnItemClickListener onItemClickListener;
    /**
     * Assigned before the null check in bindView, so a row bound with null reports null on click.
     */
    private OrganizationMemberDetailDTO member;
    public OAContactItemHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.civ_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        jobPositionView = itemView.findViewById(R.id.tv_job_position);
        unSignupView = itemView.findViewById(R.id.tv_un_signup);
        callView = itemView.findViewById(R.id.iv_call);
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(member);
                }
            }
        });

        callView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCallClick(member);
                }
            }
        });
    }

    public void bindView(OrganizationMemberDetailDTO member, boolean isAdmin) {
        this.member = member;
        // Returns before any view is touched, so a null member leaves the row's previous content
        // in place.
        if (member == null) {
            return;
        }
        String iconUrl = member.getAvatar() == null ? "" : member.getAvatar();
        String userName = member.getContactName() == null ? "" : member.getContactName();
        Long userDetailId = member.getTargetId();
        // Missing or non-positive target ids show the not-signed-up marker; the null test guards
        // the unboxing that follows. Example: an id of -1 shows it, 7 hides it.
        boolean unSignup = userDetailId == null || member.getTargetId() <=0;
        String phone = member.getContactToken() == null ? "" : member.getContactToken();
        String departName = member.getFullDepartmentName();
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, iconUrl);
        nameView.setText(userName);
        jobPositionView.setText(departName);
        // A null or empty department name hides the second line.
        jobPositionView.setVisibility(TextUtils.isEmpty(departName) ? View.GONE : View.VISIBLE);
        unSignupView.setVisibility(unSignup ? View.VISIBLE: View.GONE);
        // Non-admins never see the icon, and GONE also removes its space. For admins, a missing
        // token uses INVISIBLE so the space stays. Example: an admin with an empty token gives
        // INVISIBLE, and a non-admin with a token gives GONE.
        if (!isAdmin) {
            callView.setVisibility(View.GONE);
        } else {
            callView.setVisibility(TextUtils.isEmpty(phone) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setOnItemClickListener(OAContactListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
