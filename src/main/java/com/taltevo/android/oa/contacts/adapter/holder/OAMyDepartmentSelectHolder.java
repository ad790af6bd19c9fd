/*
 * Draws the "my department" entry of a department picker, with a fixed organizational-structure
 * heading above it. The constructor fixes both labels, hides the next-level arrow and wires a
 * click on the department layout to the listener. bindData stores the item and position that this
 * click reports, then sets the status view, its visibility and the edit icon from the select type
 * and selected status. setOnItemClickListener can be called before or after binding, because the
 * click reads the field only when it fires.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactsDepartmentSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 我的部门
 */
public class OAMyDepartmentSelectHolder extends RecyclerView.ViewHolder {


    /**
     * Item and adapter position from the latest bindData, reported by the click handler, so a
     * click before any bind passes null and 0.
     */
    private OAContactsDepartmentSelectItem selectedItem;
    private int selectedPosition;

    private final LinearLayout myDepartmentLayout;
    private final OAContactsStatusView statusView;

    private final TextView myDepartmentNameText;
    private final TextView titleNameText;


    private OAContactsDepartmentSelectAdapter.OnItemClickListener itemClickListener;
    private final LinearLayout nextLevelLayout;
    private final ImageView editIcon;
    private final LinearLayout departmentTitleLayout;

    public OAMyDepartmentSelectHolder(@NonNull View itemView) {
        super(itemView);


        myDepartmentLayout = itemView.findViewById(R.id.ll_my_department);
        statusView = itemView.findViewById(R.id.oa_status_view);

        nextLevelLayout = itemView.findViewById(R.id.ll_next_level);
        editIcon = itemView.findViewById(R.id.iv_unedit);

        departmentTitleLayout = itemView.findViewById(R.id.ll_department_title);

        // 我的部门
        myDepartmentNameText = myDepartmentLayout.findViewById(R.id.tv_name);
        myDepartmentNameText.setText(R.string.oa_contacts_my_department);

        // 组织架构
        titleNameText = departmentTitleLayout.findViewById(R.id.tv_name);
        titleNameText.setText(R.string.oa_contacts_organizational_structure);

        // 隐藏，下级部门箭头
        nextLevelLayout.setVisibility(View.GONE);

        // A view that is not clickable gets no click, so applyStatus decides whether this handler
        // can run for the bound item.
        myDepartmentLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selectedItem, selectedPosition);
                }
            }
        });

    }

    public void bindData(OAContactsDepartmentSelectItem selectItem, int position, int selectType) {

        this.selectedItem = selectItem;
        this.selectedPosition = position;

        applyStatus(selectItem.getSelectedStatus());

        // The status view appears only for select type 2; any other type hides it.
        statusView.setVisibility(selectType == 2 ? View.VISIBLE : View.GONE);

        // 是否是已添加结果或不可编辑
        boolean isDisabled = selectItem.getSelectedStatus() == 2
                || selectItem.getSelectedStatus() == 3;

        // Example: select type 1 with status 3 shows the edit icon; type 2 with status 3, or type
        // 1 with status 1, hides it.
        if (selectType == 1 && isDisabled) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.GONE);
        }


    }


    public void setOnItemClickListener(OAContactsDepartmentSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置 选中状态
     *
     * @param status 选中状态
     */
    private void applyStatus(int status) {

        statusView.setStatus(status);

        // Statuses 0 and 1 keep the layout tappable and 2 and 3 block taps; any other value, 4
        // included, leaves clickability as the previous bind set it.
        switch (status) {
            case 0:
                myDepartmentLayout.setClickable(true);
                break;
            case 1:
                myDepartmentLayout.setClickable(true);
                break;
            case 2:
                myDepartmentLayout.setClickable(false);
                break;
            case 3:
                myDepartmentLayout.setClickable(false);
                break;
        }
    }

}
