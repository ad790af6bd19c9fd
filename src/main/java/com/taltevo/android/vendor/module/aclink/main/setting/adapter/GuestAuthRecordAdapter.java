package com.taltevo.android.vendor.module.aclink.main.setting.adapter;

import com.taltevo.aclink.rest.aclink.DoorAuthStatus;

/**
 * The status table of guest (visitor) authorizations.
 */
public final class GuestAuthRecordAdapter {

    private GuestAuthRecordAdapter() {
    }

    /**
     * A guest authorization is valid while its status is VALID.
     */
    public static DoorAuthStatus getStatus(int status) {
        return status == DoorAuthStatus.VALID.getCode() ? DoorAuthStatus.VALID : DoorAuthStatus.INVALID;
    }
}
