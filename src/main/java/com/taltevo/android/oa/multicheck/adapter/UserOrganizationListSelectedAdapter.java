/*
 * Labels each selected organization with its display name in a base selected-list adapter; a null
 * item gets a null label.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.AddressModel;

import java.util.List;

public class UserOrganizationListSelectedAdapter extends BaseListSelectedAdapter<AddressModel> {
    public UserOrganizationListSelectedAdapter(Context context, List<AddressModel> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(AddressModel item) {
        if (item != null) {
            return item.getDisplayName();
        }
        return null;
    }
}
