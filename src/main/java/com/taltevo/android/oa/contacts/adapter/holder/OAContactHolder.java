/*
 * Binds one member row in the sectioned contact list: avatar, name, job titles joined into a
 * single line, and a not-signed-up marker. A call icon is shown only when the member has a contact
 * token. Taps on the row and on the call icon go to the adapter's listener, together with the item
 * stored by the last bindView.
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
import com.taltevo.android.oa.contacts.adapter.OAContactSectionsAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.List;

public class OAContactHolder extends RecyclerView.ViewHolder  {
    private CircleImageView avatarView;
    private final TextView  nameView;
    private final TextView jobPositionView;
    private final ImageView callView;
    private final TextView unSignupView;
    private final View dividerView;
    private OAContactSectionsAdapter.OnItemClickListener onItemClickListener;
    /**
     * Stored at the start of bindView, before the null check, so clicks report the current item
     * even when it carries no member details.
     */
    private OAContactsMultipleItem item;
    public OAContactHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.civ_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        jobPositionView = itemView.findViewById(R.id.tv_job_position);
        callView = itemView.findViewById(R.id.iv_call);
        unSignupView = itemView.findViewById(R.id.tv_un_signup);
        dividerView = itemView.findViewById(R.id.divider);
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });

        callView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCallClick(item);
                }
            }
        });
    }

    public void bindView(OAContactsMultipleItem item) {
        this.item = item;
        OrganizationMemberDetailDTO memberDetailDTO = item.getContactDTO();
        // Returns before touching any view, so the row keeps whatever content it showed for its
        // previous binding.
        if (memberDetailDTO == null) {
            return;
        }
        String iconUrl = memberDetailDTO.getAvatar() == null ? "" : memberDetailDTO.getAvatar();
        String userName = memberDetailDTO.getContactName() == null ? "" : memberDetailDTO.getContactName();
        String phone = memberDetailDTO.getContactToken() == null ? "" : memberDetailDTO.getContactToken();
        List<String> jobList = memberDetailDTO.getJobPositionNames();
        Long userDetailId = memberDetailDTO.getTargetId();
        // A missing or non-positive target id marks the member as not signed up. The null test
        // runs first, so the unboxing in the second comparison never sees null. Example: an id of
        // 0 gives true and 42 gives false.
        boolean unSignup = userDetailId == null || memberDetailDTO.getTargetId() <=0;
        StringBuilder stringBuilder = new StringBuilder();
        if(jobList != null && !jobList.isEmpty()) {
            // Joins names with the ideographic comma and adds no separator before the first.
            // Example: ["Manager", "Lead"] becomes "Manager、Lead".
            for(int i = 0; i < jobList.size(); i++) {
                String jobName = jobList.get(i);
                stringBuilder.append((i > 0 ? "、" : "") + jobName);
            }
        }

        boolean isHide = item.isHideDivide();
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, iconUrl);
        nameView.setText(userName);
        jobPositionView.setText(stringBuilder);
        // An empty builder, from a null or empty job list, hides the line instead of leaving a
        // blank gap.
        jobPositionView.setVisibility(TextUtils.isEmpty(stringBuilder) ? View.GONE : View.VISIBLE);
        dividerView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        // The call icon below uses INVISIBLE rather than GONE, so it keeps its space in the layout
        // when there is no contact token.
        unSignupView.setVisibility(unSignup ? View.VISIBLE: View.GONE);
        //没手机号无需展示电话图标
        callView.setVisibility(TextUtils.isEmpty(phone) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOnItemClickListener(OAContactSectionsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
