/*
 * Read-only description of a door QR key: the key string and driver, door type and status bytes,
 * and current time, expiry and image timeout as Longs.
 */
package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessQRKeyDTO {
    private Long currentTime;
    private Byte doorType;
    private Long expireTimeMs;
    private String qrCodeKey;
    /**
     * A plain String here, not a DoorAccessDriverType, so matching it against a constant means
     * comparing it with getCode().
     */
    private String qrDriver;
    private Long qrImageTimeout;
    private Byte status;

    public Long getCurrentTime() {
        return currentTime;
    }

    public Byte getDoorType() {
        return doorType;
    }

    public Long getExpireTimeMs() {
        return expireTimeMs;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public String getQrDriver() {
        return qrDriver;
    }

    public Long getQrImageTimeout() {
        return qrImageTimeout;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
