/*
 * Renders one department row in a department selection list that has two tap targets. A row tap
 * reports onItemClick and a tap on the next-level area reports onNextClick, each with the item and
 * position stored by the last bindData. bindData shows the name and applies the select status to
 * the status view and row clickability. The status view appears only in mode 2, the uneditable
 * icon only in mode 1 with status 2 or 3, and the next-level area only when the department has
 * children.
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
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

public class OADepartmentSelectHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final LinearLayout nextLevelView;
    private final OAContactsStatusView statusView;
    private final ImageView uneditView;

    private OAContactsDepartmentSelectAdapter.OnItemClickListener itemClickListener;
    private OAContactsDepartmentSelectItem item;
    /**
     * Position from the last bindData; both click handlers report it.
     */
    private int position;

    public OADepartmentSelectHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);
        nextLevelView = itemView.findViewById(R.id.ll_next_level);
        statusView = itemView.findViewById(R.id.oa_status_view);
        uneditView = itemView.findViewById(R.id.iv_unedit);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });

        // The next-level area has its own listener, so taps on it go to onNextClick instead of
        // onItemClick.
        nextLevelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onNextClick(item, position);
                }
            }
        });
    }

    public void bindData(OAContactsDepartmentSelectItem item, int position, int mode){
        this.item = item;
        this.position = position;

        OrganizationDTO organizationDTO = item.getOrganizationDTO();
        // Without organization data the name view keeps whatever the previous bind set, while the
        // status, indicator and next-level logic below still run.
        if (organizationDTO != null) {
            String name = "";
            if (organizationDTO.getName() != null) {
                name = organizationDTO.getName();
            }

            nameView.setText(name);
        }

        int selectedStatus = item.getSelectedStatus();
        applyStatus(selectedStatus);

        boolean isShow = mode == 2;
        statusView.setVisibility(isShow ? View.VISIBLE : View.GONE);


        // A null DTO, or a null or empty children list, hides the next-level area; for example, a
        // department with three children shows it and a leaf department does not.
        List<OrganizationDTO> childrens = organizationDTO != null ? organizationDTO.getChildrens() : null;
        boolean isNext = childrens != null && !childrens.isEmpty();

        // This visibility does not depend on status, so a row made unclickable by status 2 or 3
        // can still open its next level.
        nextLevelView.setVisibility(isNext ? View.VISIBLE : View.GONE);

        boolean isUnEdit = false;
        if (item.getSelectedStatus() == 2 || item.getSelectedStatus() == 3) {
            isUnEdit = true;
        }
        // In mode 2, statuses 2 and 3 show only through the status view; the icon appears only in
        // mode 1.
        if (mode == 1 && isUnEdit) {
            uneditView.setVisibility(View.VISIBLE);
        }else {
            uneditView.setVisibility(View.GONE);
        }

    }

    public void setOnItemClickListener(OAContactsDepartmentSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Statuses 0 and 1 make the row clickable, while 2 and 3 make it unclickable, so the row tap
     * stops reaching onItemClick. Any other value keeps the clickability an earlier bind gave this
     * recycled holder.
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
