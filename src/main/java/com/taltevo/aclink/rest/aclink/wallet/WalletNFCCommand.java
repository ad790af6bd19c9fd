/*
 * Carries one hardware id, held as a String, for an NFC check; it has a setter only, and toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.util.StringHelper;

public class WalletNFCCommand {
    private String hardwareId;

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
