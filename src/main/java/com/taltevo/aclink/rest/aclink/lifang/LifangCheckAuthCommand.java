/*
 * Carries a hardware id, a namespace id, a QR code string, a time and a user id for an
 * authorization check. It has setters only, so the values it holds cannot be read back through
 * methods.
 */
package com.taltevo.aclink.rest.aclink.lifang;

import com.taltevo.util.StringHelper;

public class LifangCheckAuthCommand {
    /**
     * A Long, whereas WalletNFCCommand holds hardwareId as a String.
     */
    private Long hardwareId;
    /**
     * A Long here, while several other commands hold namespaceId as an Integer.
     */
    private Long namespaceId;
    private String qrCode;
    private Long time;
    private Long userId;

    public void setHardwareId(Long hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
