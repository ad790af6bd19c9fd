/*
 * Holds one department header row of the contacts list, with a name line and a description line
 * looked up once in the constructor. bindData copies the item's department title into both,
 * writing empty text for a null field.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OADepartmentTitle;

/**
 * 部门名称
 */
public class OADepartmentTitleHolder extends RecyclerView.ViewHolder {


    private final TextView nameText;
    private final TextView descText;

    public OADepartmentTitleHolder(@NonNull View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.tv_name);
        descText = itemView.findViewById(R.id.tv_desc);
    }

    public void bindData(OAContactsMultipleItem multipleItem) {
        OADepartmentTitle departmentTitle = multipleItem.getDepartmentTitle();
        // With no department title, both views keep whatever text an earlier bind left on this
        // recycled row.
        if (departmentTitle != null) {
            String name = departmentTitle.getName() == null ? "" : departmentTitle.getName();
            String desc = departmentTitle.getDes() == null ? "" : departmentTitle.getDes();

            nameText.setText(name);
            descText.setText(desc);
        }
    }

}
