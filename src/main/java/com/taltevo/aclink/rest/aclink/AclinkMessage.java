/*
 * A read-only message made of a byte command, a device info string and an encrypted string.
 * toString goes through StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkMessage {
    private Byte cmd;
    private String deviceInfo;
    private String encrypted;

    public Byte getCmd() {
        return cmd;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getEncrypted() {
        return encrypted;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
