/*
 * Holds a QR key record: the key string, a qrDriver string, door names and type, owner name, auth
 * type, creation and expiry times, a current time, an image timeout, an extra string, a list of
 * supported auths and a resource type. Every field is read-only except resourceType, which also
 * has a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DoorAccessQRKeyDTO {
    private Byte authType;
    private Long createTimeMs;
    private Long currentTime;
    private String doorDisplayName;
    private String doorName;
    private Byte doorType;
    private Long expireTimeMs;
    private String extra;
    private Long id;
    private String ownerName;
    private String qrCodeKey;
    /**
     * A String like the codes of DoorAccessDriverType, so
     * DoorAccessDriverType.fromCode(getQrDriver()) gives the matching constant, or null when
     * nothing matches.
     */
    private String qrDriver;
    private Long qrImageTimeout;
    /**
     * Elements are typed as Object, so callers have to check and cast each entry themselves.
     */
    private List<Object> supportAuths;

    public Byte getAuthType() {
        return authType;
    }

    public Long getCreateTimeMs() {
        return createTimeMs;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public String getDoorDisplayName() {
        return doorDisplayName;
    }

    public String getDoorName() {
        return doorName;
    }

    public Byte getDoorType() {
        return doorType;
    }

    public Long getExpireTimeMs() {
        return expireTimeMs;
    }

    public String getExtra() {
        return extra;
    }

    public Long getId() {
        return id;
    }

    public String getOwnerName() {
        return ownerName;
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

    public List<Object> getSupportAuths() {
        return supportAuths;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private String resourceType;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
