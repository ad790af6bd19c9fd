/*
 * An enterprise member row with a call button. Binding fills the same avatar, text and label
 * fields as the plain enterprise row. The call icon is shown only when the contact has a phone.
 * Tapping the icon does not dial getPhone: the listener parses the contact's stored JSON into a
 * SceneContactDTO and dials its contactPhone, or shows an invalid-number toast instead. The
 * listener reads the inherited contact field at click time, so it acts on the most recently bound
 * contact.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneContactDTO;

public class EnterpriseContactWithCallView extends BaseView {
    private CircleImageView avatar;
    private TextView department;
    private TextView displayName;
    private TextView description;
    private final TextView adminLabel;
    private final TextView privateLabel;
    private TextView signLabel;
    private ImageView callButton;

    public EnterpriseContactWithCallView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_enterprise_with_call, null);
        avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatar.setConfig(new NetworkImageView.Config(1));
        sectionText = (TextView) view.findViewById(R.id.include_section);
        displayName = (TextView) view.findViewById(R.id.tv_display_name);
        description = (TextView) view.findViewById(R.id.tv_desc);
        department = (TextView) view.findViewById(R.id.tv_department);
        adminLabel = (TextView) view.findViewById(R.id.tv_is_admin);
        privateLabel = (TextView) view.findViewById(R.id.tv_private_protected);
        signLabel = (TextView) view.findViewById(R.id.tv_issign);
        callButton = (ImageView) view.findViewById(R.id.img_call);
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

            // A null isAdmin, or a byte value of 0 or less, hides the admin label.
            if (contact.getIsAdmin() != null && contact.getIsAdmin().byteValue() > 0) {
                adminLabel.setVisibility(View.VISIBLE);
            } else {
                adminLabel.setVisibility(View.GONE);
            }

            // The private label is always hidden in this row.
            privateLabel.setVisibility(View.GONE);

            // A null or non-positive user id shows the unregistered label.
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

            // INVISIBLE keeps the icon's space reserved, unlike GONE.
            boolean hasPhone = !Utils.isNullString(contact.getPhone());
            callButton.setVisibility(hasPhone ? View.VISIBLE : View.INVISIBLE);
            // The same listener instance is set on every bind; it finds the contact through the
            // inherited field, not through a captured value.
            callButton.setOnClickListener(callClickListener);
        }
    }

    private View.OnClickListener callClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The id check limits dialing to clicks on the call icon.
            if (v.getId() == R.id.img_call) {
                if (contact != null) {
                    String contactJson = contact.getContactJson();
                    if (!Utils.isNullString(contactJson)) {
                        // The number dialed comes from the JSON's contactPhone, not from getPhone,
                        // which only decides whether the button is shown. A contact with a phone
                        // but no JSON still gets the toast.
                        SceneContactDTO sceneContactDTO = GsonHelper.fromJson(contactJson, SceneContactDTO.class);
                        if (!Utils.isNullString(sceneContactDTO.getContactPhone())) {
                            // Returning here means the toast below runs only when no usable number
                            // was found.
                            DeviceUtils.call(context, sceneContactDTO.getContactPhone());
                            return;
                        }
                    }

                }
                // Reached for a null contact, empty JSON, or an empty contactPhone.
                ToastManager.showToastShort(context, R.string.invalid_number);
            }
        }
    };
}
