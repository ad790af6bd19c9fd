package com.taltevo.android.entity;

import com.taltevo.android.modual.address.standard.AddressHelper;

/**
 * The entity the user acts in: the community or organization chosen as the current address.
 */
public class EntityHelper {

    public static Long getEntityContextId() {
        return AddressHelper.getAddressId();
    }
}
