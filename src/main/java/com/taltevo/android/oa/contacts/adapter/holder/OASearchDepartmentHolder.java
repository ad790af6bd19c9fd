/*
 * Renders one department in the contact search results with its name, full path, divider and
 * selection status. bindData records the item and position that the row click reports and fills
 * the text from the organization DTO. It then applies status, status visibility and the edit icon
 * from the select type and status. The next-level arrow is hidden once in the constructor, and
 * this class never shows it again.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactSearchAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.organization.OrganizationDTO;

/**
 * 搜索详情 部门
 */
public class OASearchDepartmentHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView descView;


    private final OAContactsStatusView statusView;

    private final ImageView editIcon;
    private final View dividerView;
    private final LinearLayout nextLevelLayout;

    /**
     * Latest bound item and position, read by the click handler; null and 0 until the first bind.
     */
    private OAContactsSearchItem departmentItem;
    private int position;

    private OAContactSearchAdapter.OnItemClickListener itemClickListener;

    public OASearchDepartmentHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);

        dividerView = itemView.findViewById(R.id.fl_divide);
        statusView = itemView.findViewById(R.id.oa_status_view);

        editIcon = itemView.findViewById(R.id.iv_unedit);

        nextLevelLayout = itemView.findViewById(R.id.ll_next_level);
        // 隐藏，下级部门箭头
        nextLevelLayout.setVisibility(View.GONE);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(departmentItem, position);
                }
            }
        });

    }

    public void bindData(OAContactsSearchItem multipleItem, int position) {

        this.departmentItem = multipleItem;
        this.position = position;

        int selectType = multipleItem.getSelectType();

        OrganizationDTO organizationDTO = multipleItem.getOrganizationDTO();
        // A null organization DTO skips only the text and divider; status, clickability and the
        // edit icon are still updated below.
        if (organizationDTO != null) {
            String name = organizationDTO.getName() == null ? "" : organizationDTO.getName();
            String groupName = organizationDTO.getFullPathName() == null ? "" : organizationDTO.getFullPathName();
            boolean isHideDivide = multipleItem.isHideDivide();

            nameView.setText(name);
            // The description falls back to the name when the path is empty: name "Sales" with
            // path "" shows "Sales" on both lines.
            descView.setText(!TextUtils.isEmpty(groupName) ? groupName : name);

            dividerView.setVisibility(isHideDivide ? View.GONE : View.VISIBLE);

        }

        applyStatus(multipleItem.getSelectStatus());

        // Hidden for every type but 2, although applyStatus above has already set clickability, so
        // a status 3 department stays untappable in type 1.
        statusView.setVisibility(selectType == 2 ? View.VISIBLE : View.GONE);


        // 是否是已添加结果或不可编辑
        boolean isDisabled = multipleItem.getSelectStatus() == 2
                || multipleItem.getSelectStatus() == 3;

        // Type 1 with status 2 or 3 shows the edit icon; type 2 never does.
        if (selectType == 1 && isDisabled) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.GONE);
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

        // Statuses 0, 1 and 4 enable the row and 2 and 3 disable it; unlisted values keep the
        // previous setting.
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
