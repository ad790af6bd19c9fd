package com.taltevo.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by a BLE scan: the Android device, its advertisement record and signal strength,
 * and what the door code reads from the record (name, firmware version, whether it speaks the new
 * door protocol). The door screens import it as ble.data, ble.device and ble.model BleDevice: it
 * is this one class.
 */
public class BleDevice implements Parcelable {
    private BluetoothDevice device;
    private byte[] scanRecord;
    private int rssi;
    private long timestampNanos;
    private String name;
    private String version;
    private boolean newAclink;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.createByteArray();
        rssi = in.readInt();
        timestampNanos = in.readLong();
        name = in.readString();
        version = in.readString();
        newAclink = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
        dest.writeLong(timestampNanos);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeByte((byte) (newAclink ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The name read from the advertisement record, else the one the device reports.
     */
    public String getName() {
        if (name == null && device != null) {
            return device.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String getAddress() {
        return getMac();
    }

    public String getMacAddress() {
        return getMac();
    }

    /**
     * A door's hardware id is its Bluetooth MAC address.
     */
    public String getHardwareId() {
        return getMac();
    }

    public String getDeviceName() {
        return getName();
    }

    /**
     * A device found by a BLE scan is a Bluetooth one (Wi-Fi doors are not scanned for).
     */
    public boolean isBluetooth() {
        return true;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The firmware version is the one the advertisement record carries.
     */
    public String getFirmwareVersion() {
        return version;
    }

    public boolean hasFirmwareInfo() {
        return version != null;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNewAclink() {
        return newAclink;
    }

    public boolean isNewProtocol() {
        return newAclink;
    }

    public boolean isV2() {
        return newAclink;
    }

    public void setNewAclink(boolean newAclink) {
        this.newAclink = newAclink;
    }

    /**
     * Whether the group choice shows its tips for this device: a door on the old protocol, which
     * the admin screens treat apart from the new ones.
     */
    public boolean shouldShowGroupTips() {
        return !newAclink;
    }
}
