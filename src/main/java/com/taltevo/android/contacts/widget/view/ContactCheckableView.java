/*
 * A selection-list row that shows a contact's display name and a check-mark TextView. The mark is
 * visible only while the choose controller reports the contact as checked or attached.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;

/**
 * Desc 通讯录成员勾选view
 */
public class ContactCheckableView extends BaseView {
    private TextView sectionName;
    private TextView checkBox;

    public ContactCheckableView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_select, null);
        sectionName = (TextView) view.findViewById(R.id.tv_section_name);
        checkBox = (TextView) view.findViewById(R.id.checkbox);
        sectionText = (TextView) view.findViewById(R.id.include_section);
        divider = view.findViewById(R.id.divider);
        // Tints the check mark's background with the theme color, which is resolved from the
        // application context rather than the row's context.
        TintUtils.tintViewBackground(checkBox, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme));
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);

        // The name is only updated for a non-null contact, but the check state below is evaluated
        // either way.
        if (contact != null) {
            sectionName.setText(contact.getDisplayName());
        }

        // setChooseController must be called before binding, because the controller is used here
        // without a null check. GONE removes the mark's space when the contact is neither checked
        // nor attached.
        if (chooseController.isChecked(contact) || chooseController.isAttached(contact)) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
