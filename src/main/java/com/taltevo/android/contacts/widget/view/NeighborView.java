/*
 * A plain neighbor row. It binds the avatar, display name and description from a Contact, hiding
 * either text line with GONE when it is empty so the row collapses. It has no checkbox and does
 * not use the choose controller.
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

/**
 * Desc 邻居
 */
public class NeighborView extends BaseView {
    private CircleImageView avatar;
    private TextView displayName;
    private TextView description;

    public NeighborView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_neighbor, null);
        sectionText = (TextView) view.findViewById(R.id.include_section);
        avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        avatar.setConfig(new NetworkImageView.Config(1));
        displayName = (TextView) view.findViewById(R.id.tv_display_name);
        description = (TextView) view.findViewById(R.id.tv_desc);
        divider = view.findViewById(R.id.divider);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);

        // For a null contact only super's stored reference changes; the previous avatar and texts
        // stay on screen.
        if (contact != null) {
            // Passes the default avatar drawable along with the contact's avatar URL.
            RequestManager.applyPortrait(avatar, R.drawable.user_avatar_icon, contact.getAvatar());

            // A null or empty display name removes the name line rather than showing it blank.
            if (Utils.isNullString(contact.getDisplayName())) {
                displayName.setVisibility(View.GONE);
            } else {
                displayName.setText(contact.getDisplayName());
                displayName.setVisibility(View.VISIBLE);
            }

            // A null or empty description hides the line.
            if (Utils.isNullString(contact.getDescription())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(contact.getDescription());
                description.setVisibility(View.VISIBLE);
            }
        }
    }
}
