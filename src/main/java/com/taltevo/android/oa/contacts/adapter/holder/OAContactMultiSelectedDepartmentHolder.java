/*
 * Renders one selected department in a selected-items list that has a delete button. bindData
 * stores the entry and its position, then shows the department name with either the full path name
 * or, when the path is empty, the name again beneath it. A delete tap passes the stored entry and
 * position to the adapter's delete listener. The button is disabled when the entry is undeletable
 * or its status is 3.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactsMultiSelectedAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.organization.OrganizationDTO;

public class OAContactMultiSelectedDepartmentHolder extends RecyclerView.ViewHolder {

    private final ImageView deleteView;
    private final TextView nameView;
    private final TextView descView;

    private OAContactsSelected selected;
    private OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener;
    /**
     * Position captured at bind time and reported with delete taps. It is not refreshed if the row
     * moves without a rebind.
     */
    private int position;

    public OAContactMultiSelectedDepartmentHolder(@NonNull View itemView) {
        super(itemView);

        deleteView = itemView.findViewById(R.id.iv_delete);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);

        deleteView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(selected, position);
                }
            }
        });


        // Registering this empty listener makes the row clickable, so taps on the row body are
        // taken without any action.
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
            }
        });
    }

    public void bindData(OAContactsSelected selected, int position){
        this.selected = selected;
        this.position = position;
        OrganizationDTO memberDTO = selected.getOrganizationDTO();
        int selectedStatus = selected.getSelectStatus();
        // Either condition alone disables delete; for example, a deletable entry with status 3
        // still gets a disabled button.
        boolean isDisableDelete = selected.isUnDelete() || selectedStatus == 3;
        String name = memberDTO.getName() == null ? "" : memberDTO.getName();
        String fullPathName = memberDTO.getFullPathName() == null ? "" : memberDTO.getFullPathName();

        nameView.setText(name);
        // With no full path name, the description repeats the department's own name instead of
        // staying blank.
        if (TextUtils.isEmpty(fullPathName)) {
            descView.setText(name);
        }else {
            descView.setText(fullPathName);
        }

        // Set on every bind so a recycled row does not keep the enabled state of the entry it
        // showed before.
        deleteView.setEnabled(!isDisableDelete);
    }

    public void setOnDeleteListener(OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
