/*
 * Checkbox adapter for communities: each row shows the community's display name, and an item is
 * checked when any selected community has an equal, non-null id.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.CommunityModel;

import java.util.List;

public class CommunityListMultiSelectAdapter extends BaseListMultiSelectAdapter<CommunityModel, CommunityModel> {
    public CommunityListMultiSelectAdapter(Context context, List<CommunityModel> items, List<CommunityModel> selectedList) {
        super(context, items, selectedList);
    }

    @Override
    protected boolean isItemSelected(List<CommunityModel> items, List<CommunityModel> selectedItems, CommunityModel item) {
        // Ids are compared with equals on the selected value's id, so a selected entry with a null
        // id never matches, and a null item id simply compares unequal.
        if (selectedItems != null && item != null) {
            for (CommunityModel value : selectedItems) {
                if (value == null) continue;
                if (value.getId() != null && value.getId().equals(item.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected CharSequence getItemText(List<CommunityModel> items, List<CommunityModel> selectedItems, CommunityModel item) {
        if (item != null) {
            return item.getDisplayName();
        }
        return null;
    }
}
