package com.dalrevia.jiarbleaar.cache;

import com.dalrevia.jiarbleaar.bean.ScannedDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices the caller expects to find, unique by name. The scanner reads the list on its own
 * thread while scan() adds to it, hence the copy-on-write list.
 */
public class DeviceListHolder {
    private static final DeviceListHolder instance = new DeviceListHolder();
    private final List<ScannedDevice> devices = new CopyOnWriteArrayList<>();

    private DeviceListHolder() {
    }

    public static DeviceListHolder getInstance() {
        return instance;
    }

    public static DeviceListHolder getCache() {
        return instance;
    }

    public List<ScannedDevice> getDevices() {
        return devices;
    }

    /**
     * A device whose name is already held replaces the old entry, so a new signal type applies.
     */
    public void addDevices(List<ScannedDevice> list) {
        if (list == null) {
            return;
        }
        for (ScannedDevice device : list) {
            for (ScannedDevice held : devices) {
                if (held.getName() != null && held.getName().equals(device.getName())) {
                    devices.remove(held);
                }
            }
            devices.add(device);
        }
    }
}
