/*
 * Read-only holder for the SmartCardInfo returned with post-startup user config; toString goes
 * through StringHelper.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetUserConfigAfterStartupResponse {
    private SmartCardInfo smartCardInfo;

    public SmartCardInfo getSmartCardInfo() {
        return smartCardInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
