/*
 * Checkbox adapter for organizations: each row shows the display name and is checked when a
 * selected organization has the same id.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.AddressModel;

import java.util.List;

public class UserOrganizationListMultiSelectAdapter extends BaseListMultiSelectAdapter<AddressModel, AddressModel> {
    public UserOrganizationListMultiSelectAdapter(Context context, List<AddressModel> items, List<AddressModel> selectedList) {
        super(context, items, selectedList);
    }

    @Override
    protected boolean isItemSelected(List<AddressModel> items, List<AddressModel> selectedItems, AddressModel item) {
        if (selectedItems != null && item != null) {
            for (AddressModel value : selectedItems) {
                if (value == null) continue;
                // Ids are compared with ==, the same rule that findSelected uses in the
                // organization list and search screens, so the checked boxes agree with those
                // lookups.
                if (value.getId() == item.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected CharSequence getItemText(List<AddressModel> items, List<AddressModel> selectedItems, AddressModel item) {
        if (item != null) {
            return item.getDisplayName();
        }
        return null;
    }
}
