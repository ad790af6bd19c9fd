/*
 * Renders one person in the contact search results: avatar, name, full department path, a
 * not-registered badge, a divider and selection status. bindView stores the item and position that
 * the whole-row click later hands to the listener, then fills every view from the item's member
 * DTO, select type and status. applyStatus both feeds the status view and turns row clicks on or
 * off, so a person in status 2 or 3 cannot be tapped.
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
import com.taltevo.android.oa.contacts.adapter.OAContactSearchAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

/**
 * 搜索详情 人员
 */
public class OASearchContactHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView jobPositionView;

    private final OAContactsStatusView statusView;
    private final TextView unSignupView;

    private final ImageView editIcon;

    private CircleImageView avatarView;
    private final View dividerView;


    /**
     * Set on each bindView and read by the row click; before the first bind the click reports null
     * and 0.
     */
    private OAContactsSearchItem contactItem;
    private int position;

    private OAContactSearchAdapter.OnItemClickListener itemClickListener;

    public OASearchContactHolder(@NonNull View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.civ_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        jobPositionView = itemView.findViewById(R.id.tv_job_position);

        dividerView = itemView.findViewById(R.id.divider);
        statusView = itemView.findViewById(R.id.oa_status_view);

        unSignupView = itemView.findViewById(R.id.tv_un_signup);

        editIcon = itemView.findViewById(R.id.iv_unedit);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(contactItem, position);
                }
            }
        });

    }


    /**
     * @param multipleItem 数据源
     * @param position     Item位置
     */
    public void bindView(OAContactsSearchItem multipleItem, int position) {

        this.position = position;
        this.contactItem = multipleItem;
        int selectType = multipleItem.getSelectType();

        OrganizationMemberDetailDTO contactDTO = multipleItem.getContactDTO();
        // Every view update, status and clickability included, happens inside this check, so a
        // null member DTO leaves the row showing what an earlier bind put there.
        if (contactDTO != null) {
            String url = contactDTO.getAvatar() == null ? "" : contactDTO.getAvatar();
            String name = contactDTO.getContactName() == null ? "" : contactDTO.getContactName();

            // 未注册
            boolean isUnSignup = contactDTO.getTargetId() == null || contactDTO.getTargetId() <= 0;

            // 部门名（职位）
            String groupName = contactDTO.getFullDepartmentName() == null ? "" : contactDTO.getFullDepartmentName();
            boolean isHideDivide = multipleItem.isHideDivide();

            // 头像
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, url);
            // 姓名
            nameView.setText(name);
            // 部门名（职位）
            jobPositionView.setText(groupName);
            // An empty department path collapses the line with GONE rather than leaving a blank
            // gap.
            jobPositionView.setVisibility(TextUtils.isEmpty(groupName) ? View.GONE : View.VISIBLE);

            // 分割线
            dividerView.setVisibility(isHideDivide ? View.GONE : View.VISIBLE);

            // 未注册
            unSignupView.setVisibility(isUnSignup ? View.VISIBLE : View.GONE);

            applyStatus(multipleItem.getSelectStatus());

            // Only select type 2 shows the status view, but status and clickability were applied
            // above for every type, so a status 2 row cannot be tapped even when its marker is
            // hidden.
            if (selectType == 2) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }

            // 是否是已添加结果或不可编辑
            boolean isDisabled = multipleItem.getSelectStatus() == 2
                    || multipleItem.getSelectStatus() == 3;

            // Type 1 with status 2 or 3 shows the edit icon; every other combination hides it,
            // which also clears an icon left from a recycled row.
            if (selectType == 1 && isDisabled) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }

        }

    }

    public void setOnItemClickListener(OAContactSearchAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置 选中状态
     *
     * @param status 选中状态
     */
    private void applyStatus(int status) {

        statusView.setStatus(status);

        // Statuses 0, 1 and 4 allow taps and 2 and 3 block them; any other value leaves
        // clickability unchanged from the last bind.
        switch (status) {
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
            case 4:
                itemView.setClickable(true);
                break;
        }
    }
}
