/*
 * Binds a Contact into a row used to pick one contact; the row is inflated from its own layout and
 * has no checkbox. The constructor caches the row's views and fills the inherited view,
 * sectionText and divider fields. bindView runs the base binding, fills the avatar and text
 * fields, and greys out contacts that the inherited chooseController reports as attached.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class TransferSuperAdminView extends BaseView {
    private TextView displayNameView;
    private TextView descView;
    private TextView departmentView;
    private TextView adminView;
    private TextView privateProtectedView;
    private TextView signView;
    private CircleImageView avatarView;
    private LinearLayout contactLayout;

    public TransferSuperAdminView(Context context){
        super(context);
        // Inflated without a parent; the inherited view field holds the row for whatever adds it
        // to a list.
        view = LayoutInflater.from(this.context).inflate(R.layout.list_item_transfer_super_admin, null);
        sectionText = (TextView) view.findViewById(R.id.include_section);
        contactLayout = (LinearLayout) view.findViewById(R.id.layout_contact);
        avatarView = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatarView.setConfig(new NetworkImageView.Config(1));
        displayNameView = (TextView) view.findViewById(R.id.tv_display_name);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        departmentView = (TextView) view.findViewById(R.id.tv_department);
        adminView = (TextView) view.findViewById(R.id.tv_is_admin);
        privateProtectedView = (TextView) view.findViewById(R.id.tv_private_protected);
        signView = (TextView) view.findViewById(R.id.tv_issign);
        divider = view.findViewById(R.id.divider);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        if(contact != null){
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, contact.getAvatar());
            // Each text view is hidden when Utils.isNullString reports its value as empty and is
            // shown again otherwise.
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
            // The private-protection and sign labels are always hidden in this row.
            privateProtectedView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
            if (Utils.isNullString(contact.getJobPosition())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(contact.getJobPosition());
                descView.setVisibility(View.VISIBLE);
            }
            // Attached contacts get the admin tag, the sdk_color_002 background, the gray text
            // style and a half-transparent avatar. All other contacts get a white background,
            // black text and full opacity. Both branches set all four properties, so nothing from
            // an earlier bind of this view remains.
            if(chooseController.isAttached(contact)){
                adminView.setVisibility(View.VISIBLE);
                contactLayout.setBackgroundColor(context.getResources().getColor(
                        R.color.sdk_color_002));
                // setTextAppearance(Context, int) applies the style's text attributes, such as
                // size and color, to the name.
                displayNameView.setTextAppearance(context, R.style.Sdk_TextAppearance_Gray_Light_Large);
                avatarView.setAlpha(0.5f);
            }else{
                adminView.setVisibility(View.GONE);
                contactLayout.setBackgroundColor(context.getResources().getColor(
                        R.color.sdk_color_white));
                displayNameView.setTextAppearance(context, R.style.Sdk_TextAppearance_Black_Light_Large);
                avatarView.setAlpha(1f);
            }
        }
    }
}
