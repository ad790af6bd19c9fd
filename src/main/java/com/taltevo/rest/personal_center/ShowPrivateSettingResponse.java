/*
 * Read-only holder of a single showPrivateSetting byte, rendered through StringHelper.toJsonString
 * in toString.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class ShowPrivateSettingResponse {
    private Byte showPrivateSetting;

    public Byte getShowPrivateSetting() {
        return showPrivateSetting;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
