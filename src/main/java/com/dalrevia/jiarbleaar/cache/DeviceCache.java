/*
 * Keeps a static list of device records, most recent first and unique by name, so adding a known
 * name moves it to the front.
 */
package com.dalrevia.jiarbleaar.cache;

import com.dalrevia.jiarbleaar.bean.DeviceRecord;

import java.util.Vector;

public class DeviceCache {
    private final static Vector<DeviceRecord> devices = new Vector<>();

    public static Vector<DeviceRecord> getDevices() {
        return devices;
    }

    /**
     * Records with a null name are ignored. Example: with [A, B], adding a new B removes the old
     * one at index 1 and inserts it at 0, giving [B, A].
     */
    public static void addDevice(DeviceRecord device) {
        if (device == null || device.getName() == null) {
            return;
        }
        int exist = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (device != null && device.getName() != null) {
                if (device.getName().equals(devices.get(i).getName())) {
                    exist = i;
                    break;
                }
            } else {
                return;
            }
        }
        if (exist != -1) {//存在的话删除，添加到最前面
            DeviceRecord remove = devices.remove(exist);
        }
        devices.add(0, device);
    }
}
