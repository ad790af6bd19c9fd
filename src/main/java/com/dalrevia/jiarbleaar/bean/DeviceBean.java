/*
 * Holds the candidate Bluetooth devices for one send, keyed by address, plus a connected device
 * and three flags for automatic and shake opening. selectDevice chooses the device to use
 * according to the loaded config's mode. BleManager fills the map from a DeviceRecord's addresses
 * before handing the bean to the transfer controller.
 */
package com.dalrevia.jiarbleaar.bean;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrevia.jiarbleaar.config.BleConfigLoader;
import com.dalrevia.jiarbleaar.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DeviceBean implements Cloneable {
    public Map<String, BluetoothDevice> devices = new HashMap<>();
    public BluetoothDevice connectedDevice;

    /***
     * 自动开门
     */
    public boolean autoOpen = false;
    /***
     * 是否正在自动开门
     */
    public boolean autoOpening = false;
    /***
     * 是否正在摇一摇
     */
    public boolean shakeOpening = false;

    public DeviceBean() {
        new HashMap<>();
    }

    /**
     * With mode 0 this picks uniformly at random among the map's devices, so three entries give
     * each a one-in-three chance, and an empty map returns null. Any other mode returns
     * connectedDevice, which may be null.
     */
    public BluetoothDevice selectDevice(Context context) {
        if (BleConfigLoader.getConfig(context).mode == 0) {
            List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>(devices.values());
            Logger.log("有---" + bluetoothDeviceList.size());
            if (bluetoothDeviceList.isEmpty()) {
                return null;
            }
            Random rand = new Random();
            int index = rand.nextInt(bluetoothDeviceList.size());
            return bluetoothDeviceList.get(index);
        }
        return connectedDevice;
    }

    @Override
    public Object clone() {
        DeviceBean o = null;
        try {
            o = (DeviceBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "BeanDeviceBean{" +
                "isAutoOpen=" + autoOpen +
                ", isAutoOpening=" + autoOpening +
                ", isShakeOpening=" + shakeOpening +
                '}';
    }
}
