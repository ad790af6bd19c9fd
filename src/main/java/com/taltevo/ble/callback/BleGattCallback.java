/*
 * Abstract callback for one connect call. BleManager calls onStartConnect first, then
 * onConnectFail or onConnectSuccess, and later onDisConnected if an established link drops.
 */
package com.taltevo.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;

/**
 * Progress of a connection, called on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
