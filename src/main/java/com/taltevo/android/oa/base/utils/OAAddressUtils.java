package com.taltevo.android.oa.base.utils;

import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.rest.user.AddressUserType;

public class OAAddressUtils {

    /**
     * Whether the current address is a family (home) rather than an organization.
     */
    public static boolean isFamily() {
        AddressModel current = AddressHelper.getCurrent();
        return current != null && AddressUserType.FAMILY.getCode().equals(current.getType());
    }
}
