/*
 * Binds a Contact into a checkable contact row inflated from a layout, with selection state
 * supplied by the inherited chooseController. The constructor looks up the row's views once and
 * fills the inherited view, sectionText and divider fields. bindView then runs the base binding
 * and sets the avatar, the text fields, the admin tag and the checkbox state for one contact.
 * Contacts that the controller reports as attached show the admin tag and a disabled checkbox.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class SuperAdminAddView extends BaseView {
    private TextView displayNameView;
    private TextView descView;
    private TextView departmentView;
    private TextView adminView;
    private TextView privateProtectedView;
    private TextView signView;
    private CircleImageView avatarView;
    private CheckBox checkBox;

    public SuperAdminAddView(Context context) {
        super(context);
        // Inflated without a parent; the inherited view field holds the row for whatever adds it
        // to a list.
        view = LayoutInflater.from(this.context).inflate(R.layout.list_item_contact_enterprise_checkable, null);
        sectionText = (TextView) view.findViewById(R.id.include_section);

        avatarView = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatarView.setConfig(new NetworkImageView.Config(1));

        displayNameView = (TextView) view.findViewById(R.id.tv_display_name);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        departmentView = (TextView) view.findViewById(R.id.tv_department);
        adminView = (TextView) view.findViewById(R.id.tv_is_admin);
        privateProtectedView = (TextView) view.findViewById(R.id.tv_private_protected);
        signView = (TextView) view.findViewById(R.id.tv_issign);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);
        divider = view.findViewById(R.id.divider);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        if(contact != null){
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, contact.getAvatar());

            // Each text view is hidden when Utils.isNullString reports its value as empty and is
            // shown again otherwise, since the same row can be bound again.
            if (Utils.isNullString(contact.getDisplayName())) {
                displayNameView.setVisibility(View.GONE);
            } else {
                displayNameView.setText(contact.getDisplayName());
                displayNameView.setVisibility(View.VISIBLE);
            }

            if (Utils.isNullString(contact.getSubName())) {
                departmentView.setVisibility(View.GONE);
            } else {
                departmentView.setText(contact.getSubName());
                departmentView.setVisibility(View.VISIBLE);
            }

            if(chooseController.isAttached(contact)){
                adminView.setVisibility(View.VISIBLE);
            }else{
                adminView.setVisibility(View.GONE);
            }

            // The private-protection and sign labels are always hidden in this row.
            privateProtectedView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);

            if (Utils.isNullString(contact.getJobPosition())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(contact.getJobPosition());
                descView.setVisibility(View.VISIBLE);
            }

            if(contact.isCheckBoxVisible() == false){
                // INVISIBLE, unlike GONE, keeps the checkbox's space in the row.
                checkBox.setVisibility(View.INVISIBLE);
            }else{
                // Re-enabled first, because an earlier bind of this view may have disabled it for
                // an attached contact.
                checkBox.setEnabled(true);
                checkBox.setVisibility(View.VISIBLE);

                // Attached is tested before checked, so an attached contact always shows the
                // attach drawable and cannot be toggled.
                if(chooseController != null && chooseController.isAttached(contact)){
                    // already attached in;
                    checkBox.setButtonDrawable(R.drawable.checkbox_attach_item);
                    checkBox.setEnabled(false);

                }else if(chooseController != null && chooseController.isChecked(contact)){
                    // checked on the way;
                    checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                    checkBox.setChecked(true);
                }else{
                    checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                    checkBox.setChecked(false);
                }
            }

        }
    }

}
