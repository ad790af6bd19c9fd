/*
 * Describes one user key with five ids: key, auth, door, item and user. It also holds the door's
 * name and hardware id, a secret string, expiry and creation times in milliseconds, a byte key
 * type, status and sync status, byte rights for face and remote opening, and a mac copy. Only
 * status, createTimeMs and macCopy have setters, and toString goes through
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AesUserKeyDTO {
    private Long authId;
    private Long doorId;
    private String doorName;
    /**
     * A Long, so it can be null.
     */
    private Long expireTimeMs;
    private String hardwareId;
    private Long id;
    private Long itemId;
    private Byte keyType;
    private String ownerName;
    private Byte rightFaceOpen;
    private Byte rightRemote;
    private String secret;
    private Byte status;
    private Byte syncStatus;
    private Long userId;

    public Long getAuthId() {
        return authId;
    }

    public Long getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public Long getExpireTimeMs() {
        return expireTimeMs;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public Byte getKeyType() {
        return keyType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Byte getRightFaceOpen() {
        return rightFaceOpen;
    }

    public Byte getRightRemote() {
        return rightRemote;
    }

    public String getSecret() {
        return secret;
    }

    public Byte getStatus() {
        return status;
    }

    /**
     * The status can change after the key is built, while the ids and the secret have no setters.
     */
    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getSyncStatus() {
        return syncStatus;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long createTimeMs;

    public Long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(Long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }

    private String macCopy;

    public String getMacCopy() {
        return macCopy;
    }

    public void setMacCopy(String macCopy) {
        this.macCopy = macCopy;
    }
}
