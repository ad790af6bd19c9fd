/*
 * Single-choice list of CommunityModel items, each shown by its display name and matched to the
 * selection by id.
 */
package com.taltevo.android.modual.form.adapter;

import android.content.Context;

import com.taltevo.android.modual.address.standard.CommunityModel;

import java.util.List;

public class CommunityListSingleSelectAdapter extends BaseListSingleSelectAdapter<CommunityModel> {
    public CommunityListSingleSelectAdapter(Context context, List<CommunityModel> items, CommunityModel selectedOption) {
        super(context, items, selectedOption);
    }

    @Override
    protected boolean isSameOption(CommunityModel t1, CommunityModel t2) {
        // If either side is null there is no match, so with no selection no row shows the check.
        if (t1 != null && t2 != null){
            // Compares ids with equals, so t1's id must not be null.
            return t1.getId().equals(t2.getId());
        } else {
            return false;
        }
    }

    @Override
    protected CharSequence getDisplayText(CommunityModel communityModel) {
       // A null item returns null text, which TextView shows as empty.
       if (communityModel != null){
           return communityModel.getDisplayName();
       } else {
           return null;
       }
    }
}
