/*
 * Single-choice list of AddressModel entries shown by display name and matched to the selection by
 * id.
 */
package com.taltevo.android.modual.form.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.AddressModel;

import java.util.List;

public class UserOrganizationListSingleSelectAdapter extends BaseListSingleSelectAdapter<AddressModel> {
    public UserOrganizationListSingleSelectAdapter(Context context, List<AddressModel> items, AddressModel selectedOption) {
        super(context, items, selectedOption);
    }

    @Override
    protected boolean isSameOption(AddressModel t1, AddressModel t2) {
        // Both must be non-null and their getId values equal under ==; a null selection checks no
        // row.
        return t1 != null && t2 != null && t1.getId() == t2.getId();
    }

    @Override
    protected CharSequence getDisplayText(AddressModel addressModel) {
        // A null entry gives null text, which TextView shows as empty.
        return addressModel == null ? null : addressModel.getDisplayName();
    }
}
