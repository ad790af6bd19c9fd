/*
 * Renders one department row in a contacts sections list with a portrait, a name and a divider.
 * bindData stores the item and, when the item has organization data, loads the portrait from the
 * avatar URL. It then shows the department name, or the oa_contacts_my_department string when
 * isMyDepartment is true, and hides the divider if the item asks for it. A row tap passes the
 * stored item to the adapter's listener.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.contacts.adapter.OAContactSectionsAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.organization.OrganizationDTO;

public class OADepartmentHolder extends RecyclerView.ViewHolder {

    private final CircleImageView avatarView;
    private final TextView nameView;
    private final View dividerView;

    private OAContactSectionsAdapter.OnItemClickListener itemClickListener;
    /**
     * Item from the last bindData; the row tap reports it, and it is null until the first bind.
     */
    private OAContactsMultipleItem item;

    public OADepartmentHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        dividerView = itemView.findViewById(R.id.fl_divide);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    public void bindData(OAContactsMultipleItem item){
        this.item = item;
        OrganizationDTO organizationDTO = item.getOrganizationDTO();
        boolean isMyDepartment = item.isMyDepartment();
        // Without organization data none of the views are touched, so a recycled row keeps the
        // previous department's portrait, name and divider while taps report the new item.
        if (organizationDTO != null) {
            String avatarUrl = "";
            if (organizationDTO.getAvatarUrl() != null) {
                avatarUrl = organizationDTO.getAvatarUrl();
            }
            String name = "";
            if (organizationDTO.getName() != null) {
                name = organizationDTO.getName();
            }
            boolean hideDivide = item.isHideDivide();

            // Unlike the member holders, no default drawable is passed here.
            RequestManager.applyPortrait(avatarView, avatarUrl);
            // The isMyDepartment flag replaces the name entirely, even when the department has
            // one.
            nameView.setText(isMyDepartment ? itemView.getContext().getString(R.string.oa_contacts_my_department) : name);
            dividerView.setVisibility(hideDivide ? View.GONE : View.VISIBLE);

        }
    }

    public void setOnItemClickListener(OAContactSectionsAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
