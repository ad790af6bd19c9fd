/*
 * Carries one third-party app key through a setter, and the class offers no getter for it.
 */
package com.taltevo.rest.app;

import com.taltevo.util.StringHelper;

public class TrustedAppCommand {
    private String thirdPartyAppKey;

    public void setThirdPartyAppKey(String thirdPartyAppKey) {
        this.thirdPartyAppKey = thirdPartyAppKey;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
