/*
 * Supplies the label for each community in a base selected-list adapter: its display name, or null
 * for a null item.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.CommunityModel;

import java.util.List;

public class CommunityListSelectedAdapter extends BaseListSelectedAdapter<CommunityModel> {
    public CommunityListSelectedAdapter(Context context, List<CommunityModel> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(CommunityModel item) {
        if (item != null) {
            return item.getDisplayName();
        }
        return null;
    }
}
