/*
 * A checkable row for an enterprise member. Binding fills the avatar, name, department, job
 * position and the admin and unregistered labels. It then sets the checkbox's visibility, enabled
 * state, drawable and checked state from the contact and the choose controller. Empty text fields
 * are set GONE so the layout collapses, while the checkbox uses INVISIBLE so its space stays
 * reserved. A contact counts as registered when its user id is positive.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class EnterpriseContactCheckableView extends BaseView {
    private CircleImageView avatar;
    private TextView adminLabel;
    private TextView department;
    private TextView privateLabel;
    private TextView displayName;
    private TextView description;
    private CheckBox checkBox;
    private TextView signLabel;

    public EnterpriseContactCheckableView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_enterprise_checkable, null);
        sectionText = view.findViewById(R.id.include_section);
        avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatar.setConfig(new NetworkImageView.Config(1));
        displayName = (TextView) view.findViewById(R.id.tv_display_name);
        description = (TextView) view.findViewById(R.id.tv_desc);
        department = (TextView) view.findViewById(R.id.tv_department);
        adminLabel = (TextView) view.findViewById(R.id.tv_is_admin);
        privateLabel = (TextView) view.findViewById(R.id.tv_private_protected);
        signLabel = (TextView) view.findViewById(R.id.tv_issign);
        checkBox = view.findViewById(R.id.check_box);
        divider = view.findViewById(R.id.divider);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);

        if (contact != null) {

            // Passes the default avatar drawable along with the contact's avatar URL.
            RequestManager.applyPortrait(avatar, R.drawable.user_avatar_icon, contact.getAvatar());

            if (Utils.isNullString(contact.getDisplayName())) {
                displayName.setVisibility(View.GONE);
            } else {
                displayName.setText(contact.getDisplayName());
                displayName.setVisibility(View.VISIBLE);
            }

            if (Utils.isNullString(contact.getSubName())) {
                department.setVisibility(View.GONE);
            } else {
                department.setText(contact.getSubName());
                department.setVisibility(View.VISIBLE);
            }

            // The private-protection label is always hidden in this row, whatever the contact
            // holds.
            privateLabel.setVisibility(View.GONE);

            // A null isAdmin, or a byte value of 0 or less, hides the admin label; any positive
            // value shows it.
            if (contact.getIsAdmin() != null && contact.getIsAdmin().byteValue() > 0) {
                adminLabel.setVisibility(View.VISIBLE);
            } else {
                adminLabel.setVisibility(View.GONE);
            }

            // A null or non-positive user id marks the contact as not signed up. For example,
            // userId 0 shows the label and userId 42 hides it.
            if (contact.getUserId() == null || contact.getUserId() <= 0) {
                signLabel.setVisibility(View.VISIBLE);
            } else {
                signLabel.setVisibility(View.GONE);
            }

            if (Utils.isNullString(contact.getJobPosition())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(contact.getJobPosition());
                description.setVisibility(View.VISIBLE);
            }


            // The contact-level flag comes first. When the box is hidden here, its previous
            // checked state and drawable are left as they were.
            if (!contact.isCheckBoxVisible()) {
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                // Without a controller, the box is both disabled and made invisible.
                if (chooseController == null) {
                    checkBox.setEnabled(false);
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    // Enabled explicitly because an earlier bind of this same view may have
                    // disabled it.
                    checkBox.setEnabled(true);
                    checkBox.setVisibility(View.VISIBLE);

                    //判断仅注册用户（代表是否注册了，目前用uid是否大于0来判断）是否可以选择        && 或：判断未注册用户是否可选择
                    if((contact.getUserId() != null && contact.getUserId() > 0) || chooseController.isCanChooseUnsignup()){
                        //判断是自己本人时是否可选择        && 判断是否是自己本人
                        if (!(!chooseController.isSelfCheckable() && contact.getUserId() != null && contact.getUserId() == UserInfoCache.getUid())) {
                            //已吸附：吸附样式，勾选
                            if (chooseController.isAttached(contact)) {
                                // Reached when the contact is registered, or is unregistered but
                                // isCanChooseUnsignup allows it, and is not the current user with
                                // self-selection turned off. Attached takes priority over checked
                                // and gets the attach drawable.
                                checkBox.setButtonDrawable(R.drawable.checkbox_attach_item);
                                checkBox.setChecked(true);
                                //已选择：勾选
                            } else if (chooseController.isChecked(contact)) {
                                // A checked contact that is not attached uses the common drawable,
                                // with the box ticked.
                                checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                                checkBox.setChecked(true);
                                //其余：不勾选
                            } else {
                                // The common drawable is reset here as well, so a reused view
                                // drops an attach drawable left from an earlier contact.
                                checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                                checkBox.setChecked(false);
                            }
                        } else {
                            // This is the current user while isSelfCheckable is false, for example
                            // when userId equals UserInfoCache.getUid(). The box becomes invisible
                            // but stays enabled.
                            checkBox.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // An unregistered contact, when the controller disallows choosing them,
                        // keeps a visible but disabled box. Its box is shown unchecked.
                        checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                        checkBox.setChecked(false);
                        // Disabled last, after the enable call above, so the box can't be toggled.
                        checkBox.setEnabled(false);
                    }
                }
            }
        }
    }
}
