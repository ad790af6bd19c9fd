/*
 * Renders one department in the contact picker, with two click targets: the whole row reports
 * onItemClick and the next-level area reports onNextClick, both with the item and position saved
 * by the last bindData. In select type 2 the row shows a status marker and the next-level area and
 * follows the item's select status. Otherwise it shows a plain arrow and is forced to status 0, so
 * it stays tappable.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.organization.OrganizationDTO;

/**
 * 选择类型 部门
 */
public class OASelectDepartmentHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final ImageView arrowIcon;


    private final OAContactsStatusView statusView;

    private final LinearLayout nextLevelLayout;

    /**
     * Shared by both click handlers; until bindData runs they report null and 0.
     */
    private OAContactsMultipleItem item;
    private int position;

    private OAContactSelectAdapter.OnItemClickListener itemClickListener;

    public OASelectDepartmentHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);

        nextLevelLayout = itemView.findViewById(R.id.ll_next_level);
        statusView = itemView.findViewById(R.id.oa_status_view);
        arrowIcon = itemView.findViewById(R.id.iv_arrow);


        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });

        nextLevelLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onNextClick(item, position);
                }
            }
        });
    }

    /**
     *  设置 部门信息
     *
     * @param multipleItem Adapter item
     * @param position item位置
     * @param selectType 选择类型（1.single  2.multiple）
     */
    public void bindData(OAContactsMultipleItem multipleItem, int position, int selectType) {

        this.item = multipleItem;
        this.position = position;

        OrganizationDTO organizationDTO = multipleItem.getOrganizationDTO();
        boolean isMyDepartment = multipleItem.isMyDepartment();
        // With no organization DTO, name, visibility and status all keep their values from the
        // previous bind.
        if (organizationDTO != null) {

            String name = organizationDTO.getName() == null ? "" : organizationDTO.getName();

            // An item flagged as my department shows the fixed my-department string instead of its
            // own name.
            nameView.setText(isMyDepartment ? itemView.getContext().getString(R.string.oa_contacts_my_department) : name);

            // Example: type 2 with status 2 shows the marker and blocks row taps; type 1 with
            // status 2 calls applyStatus(0), so the marker reads 0 and the row stays tappable.
            if (selectType == 2) {
                statusView.setVisibility(View.VISIBLE);
                nextLevelLayout.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
                applyStatus(multipleItem.getSelectStatus());
            } else {
                statusView.setVisibility(View.GONE);
                nextLevelLayout.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
                applyStatus(0);
            }

        }

    }

    public void setOnItemClickListener(OAContactSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 设置 选中状态
     *
     * @param status 选中状态
     */
    private void applyStatus(int status) {

        statusView.setStatus(status);

        // Statuses 0, 1 and 4 make the row tappable and 2 and 3 do not; anything else leaves it as
        // before. Only itemView changes, so the next-level area keeps its own listener.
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
