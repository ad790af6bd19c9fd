/*
 * A plain data holder for one door key. Each field is set and read only through its accessor pair,
 * with no checks. A key item may therefore hold null strings and zero ids.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

/**
 * One Bluetooth door key of the user: the lock's MAC address, its secret and what the key opens.
 */
public class KeyItem {

    /**
     * The address is stored exactly as given, with no format check or case change.
     */
    private String macAddress;

    private String displayName;

    private String key;

    /**
     * keyType is a signed byte, so a code of 200 stored as (byte) 200 reads back as -56.
     */
    private byte keyType;

    private long doorId;

    private long authId;

    private long keyId;

    /**
     * Nothing here compares endTimeMills with the clock; whether a key has expired is decided by
     * the code that reads it.
     */
    private long endTimeMills;

    private String driver;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte getKeyType() {
        return keyType;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    public long getDoorId() {
        return doorId;
    }

    public void setDoorId(long doorId) {
        this.doorId = doorId;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getEndTimeMills() {
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }
}
