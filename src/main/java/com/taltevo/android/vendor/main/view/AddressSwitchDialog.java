package com.taltevo.android.vendor.main.view;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.utils.Utils;

/**
 * The title the address switch shows for the current address.
 */
public class AddressSwitchDialog {

    /**
     * The current address's display name (or name), else the current community's name, else a hint
     * to pick one.
     */
    public static String getAddressTitle(Context context) {
        AddressModel address = AddressHelper.getCurrent();
        if (address != null) {
            if (!Utils.isNullString(address.getDisplayName())) {
                return address.getDisplayName();
            }
            if (!Utils.isNullString(address.getName())) {
                return address.getName();
            }
        }
        String communityName = CommunityHelper.getCommunityName();
        if (!Utils.isNullString(communityName)) {
            return communityName;
        }
        return context.getString(R.string.address_switch_no_address);
    }
}
