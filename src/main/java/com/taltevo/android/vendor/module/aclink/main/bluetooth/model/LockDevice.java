/*
 * Holds what is known about one scanned lock: its BLE device, address, signal strength, key and
 * permission data, versions and validity window, with plain getters and setters. Instances sort
 * through compareTo, which puts devices that have a key first, then lower type codes, then
 * stronger signal. Two instances are equal when their addresses match.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth.model;

import com.taltevo.ble.data.BleDevice;

public class LockDevice implements Comparable<LockDevice> {
    /**
     * Codes stored in deviceType; compareTo orders by the numeric code, so among devices with the
     * same key presence a lower code sorts earlier.
     */
    public static final byte TYPE_HAVE_PERMISSIONS_NO_ACTIVED = 0x01;
    public static final byte TYPE_KEY_FOREVER = 0x02;
    public static final byte TYPE_KEY_TEMPORARY = 0x03;
    public static final byte TYPE_HAVE_PERMISSIONS_NO_KEY = 0x04;
    public static final byte TYPE_UNKNOWN_PERMISSIONS_ACTIVE = 0x05;
    public static final byte TYPE_UNKNOWN_PERMISSIONS_NO_ACTIVE = 0x06;
    public static final byte TYPE_NO_PERMISSIONS_NO_KEY = 0x07;
    public static final byte TYPE_NO_PERMISSIONS_NO_ACTIVE = 0x08;

    private BleDevice bleDevice;
    private String deviceAddress;
    /**
     * Signal strength; compareTo puts higher values first.
     */
    private int deviceRssi;
    private String btName;
    /**
     * Whether this is null is the first sort key in compareTo.
     */
    private String deviceKey;
    private String ownerName;
    private byte deviceType;
    private String displayName;
    private String driverType;
    private long doorId;
    private byte role;

    private byte keyType;
    private String lockVersion;
    private String newVersion;
    private byte upgradePermissions;
    private boolean connectNet;
    private long keyId;
    private boolean opening;
    private long authId;

    /**
     * Start and end of validity in milliseconds, stored and returned unchanged by this class.
     */
    private long startTimeMills;
    private long endTimeMills;

    /**
     * Returns a negative value when this sorts before another. A device with a key comes before
     * one without; if both or neither have a key, the lower deviceType comes first; with equal
     * types the higher RSSI comes first, so -50 against -70 returns -1. A null argument compares
     * as 0.
     */
    @Override
    public int compareTo(LockDevice another) {
        if (another != null) {
            if(deviceKey != null && another.getDeviceKey() == null){
                return -1;
            } else if(deviceKey == null && another.getDeviceKey() != null){
                return 1;
            } else if(deviceKey == null && another.getDeviceKey() == null ||
                    deviceKey != null && another.getDeviceKey() != null) {
                // Equal type and equal RSSI give 0, so a stable sort such as Collections.sort
                // keeps such devices in their existing order.
                if(deviceType == another.getDeviceType()){
                    if(deviceRssi == another.getDeviceRssi()){
                        return 0;
                    }else if (this.deviceRssi < another.getDeviceRssi()) {
                        return 1;
                    } else if (this.deviceRssi > another.getDeviceRssi()) {
                        return -1;
                    }
                }else {
                    // Types differ here, so exactly one of the two branches returns; the final
                    // return 0 is reached only for a null argument.
                    if(deviceType < another.getDeviceType()){
                        return -1;
                    }else if(deviceType > another.getDeviceType()){
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Equality depends only on deviceAddress, compared case-sensitively; this instance must have
     * its address set, because it is dereferenced directly. Any argument that is not a LockDevice,
     * including null, goes to Object.equals and is equal only to this same object.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LockDevice) {
            LockDevice device = (LockDevice) obj;
            return deviceAddress.equals(device.getDeviceAddress());
        }
        return super.equals(obj);
    }

    public long getAuthId() {
        return authId;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public String getBtName() {
        return btName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDoorId() {
        return doorId;
    }

    public String getDriverType() {
        return driverType;
    }

    public long getEndTimeMills() {
        return endTimeMills;
    }

    public long getKeyId() {
        return keyId;
    }

    public byte getKeyType() {
        return keyType;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public byte getRole() {
        return role;
    }

    public long getStartTimeMills() {
        return startTimeMills;
    }

    public byte getUpgradePermissions() {
        return upgradePermissions;
    }

    public boolean isConnectNet() {
        return connectNet;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public void setConnectNet(boolean connectNet) {
        this.connectNet = connectNet;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * Changing RSSI, type or key on an element already in a sorted list does not move it; the list
     * must be sorted again.
     */
    public void setDeviceRssi(int deviceRssi) {
        this.deviceRssi = deviceRssi;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDoorId(long doorId) {
        this.doorId = doorId;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    public void setUpgradePermissions(byte upgradePermissions) {
        this.upgradePermissions = upgradePermissions;
    }
}
