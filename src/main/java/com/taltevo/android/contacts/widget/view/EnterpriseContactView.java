/*
 * A read-only enterprise member row. It has the same avatar, name, department, job position, admin
 * and unregistered-label handling as the checkable variant, but no checkbox and no controller use.
 * Empty text fields are set GONE so the row collapses around them. Every non-null bind writes each
 * widget, so a reused view keeps nothing from its previous contact. A null contact leaves all
 * widgets as they were.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class EnterpriseContactView extends BaseView {
    private CircleImageView avatar;
    private TextView adminLabel;
    private TextView department;
    private TextView privateLabel;
    private TextView displayName;
    private TextView description;
    private TextView signLabel;

    public EnterpriseContactView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_enterprise, null);
        sectionText = view.findViewById(R.id.include_section);
        avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatar.setConfig(new NetworkImageView.Config(1));
        displayName = (TextView) view.findViewById(R.id.tv_display_name);
        description = (TextView) view.findViewById(R.id.tv_desc);
        department = (TextView) view.findViewById(R.id.tv_department);
        adminLabel = (TextView) view.findViewById(R.id.tv_is_admin);
        privateLabel = (TextView) view.findViewById(R.id.tv_private_protected);
        signLabel = (TextView) view.findViewById(R.id.tv_issign);
        divider = view.findViewById(R.id.divider);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);

        if (contact != null) {
            // Passes the default avatar drawable along with the contact's avatar URL.
            RequestManager.applyPortrait(avatar, R.drawable.user_avatar_icon, contact.getAvatar());

            // GONE rather than INVISIBLE, so a missing name frees its line.
            if (Utils.isNullString(contact.getDisplayName())) {
                displayName.setVisibility(View.GONE);
            } else {
                displayName.setText(contact.getDisplayName());
                displayName.setVisibility(View.VISIBLE);
            }

            // The sub name fills the department line.
            if (Utils.isNullString(contact.getSubName())) {
                department.setVisibility(View.GONE);
            } else {
                department.setText(contact.getSubName());
                department.setVisibility(View.VISIBLE);
            }

            // isAdmin is a boxed number: null counts as not admin, and any positive byte value
            // counts as admin.
            if (contact.getIsAdmin() != null && contact.getIsAdmin().byteValue() > 0) {
                adminLabel.setVisibility(View.VISIBLE);
            } else {
                adminLabel.setVisibility(View.GONE);
            }

            // The private label is hidden unconditionally.
            privateLabel.setVisibility(View.GONE);

            // Unregistered means a user id that is null or at most 0; for example, userId -1 shows
            // the label.
            if (contact.getUserId() == null || contact.getUserId() <= 0) {
                signLabel.setVisibility(View.VISIBLE);
            } else {
                signLabel.setVisibility(View.GONE);
            }

            // The job position fills the description line.
            if (Utils.isNullString(contact.getJobPosition())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(contact.getJobPosition());
                description.setVisibility(View.VISIBLE);
            }
        }
    }
}
