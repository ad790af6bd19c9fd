/*
 * A checkable neighbor row. Binding fills the avatar, name, a status label taken from the sub
 * name, and a description. It then sets the checkbox from the contact and the optional choose
 * controller. Every controller use here is null-guarded, so a missing controller leaves registered
 * contacts selectable and unchecked. Only contacts with a positive user id can be chosen. Attached
 * contacts get the attach drawable and a disabled box rather than a check.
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

/**
 * Desc 邻居勾选view
 */
public class NeighborCheckableView extends BaseView {
    private NetworkImageView avatar;
    private TextView displayName;
    private TextView description;
    private TextView statusLabel;
    private CheckBox checkBox;

    public NeighborCheckableView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_neighbor, null);
        sectionText = view.findViewById(R.id.include_section);
        avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatar.setConfig(new NetworkImageView.Config(1));
        displayName = (TextView) view.findViewById(R.id.tv_display_name);
        statusLabel = (TextView) view.findViewById(R.id.tv_status);
        description = (TextView) view.findViewById(R.id.tv_desc);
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

            // The sub name goes to the status label in this row.
            if (Utils.isNullString(contact.getSubName())) {
                statusLabel.setVisibility(View.GONE);
            } else {
                statusLabel.setText(contact.getSubName());
                statusLabel.setVisibility(View.VISIBLE);
            }

            // The free-form description fills the description line; it is hidden with GONE when
            // empty.
            if (Utils.isNullString(contact.getDescription())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(contact.getDescription());
                description.setVisibility(View.VISIBLE);
            }

            // When the box is hidden, it keeps whatever checked state and drawable it had.
            if (!contact.isCheckBoxVisible()) {
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                // Enabled first, so a disabled state from an earlier bind is cleared before the
                // branches below.
                checkBox.setEnabled(true);
                checkBox.setVisibility(View.VISIBLE);

                //仅注册用户（代表是否注册了，目前用uid是否大于0来判断）可以选择
                if ((contact.getUserId() != null && contact.getUserId() > 0)) {

                    //判断是自己本人时是否可选择        && 判断是否是自己本人
                    if (!((chooseController != null) && (!chooseController.isSelfCheckable() && (contact.getUserId() == UserInfoCache.getUid())))) {
                        //已吸附：吸附样式，不可选
                        if ((chooseController != null) && chooseController.isAttached(contact)) {
                            // Reached for a registered contact unless a controller exists with
                            // self-selection off and the user id equals UserInfoCache.getUid().
                            // With no controller, every registered contact falls through to the
                            // unchecked branch. An attached contact is disabled, and its checked
                            // state is not changed.
                            checkBox.setButtonDrawable(R.drawable.checkbox_attach_item);
                            checkBox.setEnabled(false);
                            //已选择：勾选
                        } else if ((chooseController != null) && chooseController.isChecked(contact)) {
                            // A checked contact that is not attached uses the common drawable,
                            // with the box ticked.
                            checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                            checkBox.setChecked(true);
                            //其余：不勾选
                        } else {
                            checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                            checkBox.setChecked(false);
                        }
                    } else {
                        // This is the current user while self-selection is off; the box is hidden
                        // but not disabled.
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Only contacts with a positive user id can be chosen. There is no controller
                    // switch for unregistered contacts here. Their box is shown unchecked.
                    checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                    checkBox.setChecked(false);
                    // Disabled after the enable call above, so an unregistered contact can't be
                    // ticked.
                    checkBox.setEnabled(false);
                }

            }
        }
    }
}
