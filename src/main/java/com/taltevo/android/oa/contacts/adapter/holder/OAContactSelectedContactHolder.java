/*
 * Renders one selected member in a selected-items list with an avatar and a delete button.
 * bindData stores the entry and position, shows the member's name, department path and portrait,
 * and enables delete unless the entry is undeletable or has status 3. A delete tap passes the
 * stored entry and position to the adapter's delete listener.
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
import com.taltevo.android.oa.contacts.adapter.OAContactsMultiSelectedAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

public class OAContactSelectedContactHolder extends RecyclerView.ViewHolder {

    private final ImageView deleteView;
    private final TextView nameView;
    private final TextView descView;
    private final CircleImageView avatarView;

    private OAContactsSelected selected;
    private OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener;
    /**
     * Bind-time position reported with delete taps; it is not refreshed if the row moves without a
     * rebind.
     */
    private int position;

    public OAContactSelectedContactHolder(@NonNull View itemView) {
        super(itemView);

        deleteView = itemView.findViewById(R.id.iv_delete);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);
        avatarView = itemView.findViewById(R.id.civ_avatar);

        deleteView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(selected, position);
                }
            }
        });


        // Having this empty listener makes the row clickable, so taps on the row body are taken
        // and do nothing.
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
            }
        });
    }

    public void bindData(OAContactsSelected selected, int position){
        this.selected = selected;
        this.position = position;
        int selectedStatus = selected.getSelectStatus();
        boolean isDisableDelete = selected.isUnDelete() || selectedStatus == 3;
        // Member details are read through getDetailDTO; the name, department and avatar each fall
        // back to empty text when null.
        OrganizationMemberDetailDTO memberDTO = selected.getDetailDTO();
        String name = memberDTO.getContactName() == null ? "" : memberDTO.getContactName();
        String fullDepartmentName = memberDTO.getFullDepartmentName() == null ? "" : memberDTO.getFullDepartmentName();
        String avatarUrl = memberDTO.getAvatar() == null ? "" : memberDTO.getAvatar();

        nameView.setText(name);
        // An empty department path shows the R.string.none text, whereas the department holder
        // repeats the name in the same case.
        if (TextUtils.isEmpty(fullDepartmentName)) {
            descView.setText(descView.getContext().getString(R.string.none));
        }else {
            descView.setText(fullDepartmentName);
        }

        // For example, isUnDelete false with status 2 keeps delete enabled; only status 3 or
        // isUnDelete disables it.
        deleteView.setEnabled(!isDisableDelete);

        // An empty avatarUrl is passed as is, with user_avatar_icon as the default drawable.
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, avatarUrl);
    }

    public void setOnDeleteListener(OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
