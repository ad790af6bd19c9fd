/*
 * Pairs a DeviceBean with its SecureResult; getDevice needs deviceBean set and caches the first
 * non-null device selectDevice returns.
 */
package com.dalrevia.jiarbleaar.bean;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 设备会话
 *
 */
public class DeviceSession {

    private BluetoothDevice device = null;

    public BluetoothDevice getDevice(Context context) {
        if (device == null) {
            device = deviceBean.selectDevice(context);
        }
        return device;
    }

    public SecureResult result;
    public DeviceBean deviceBean;
}
