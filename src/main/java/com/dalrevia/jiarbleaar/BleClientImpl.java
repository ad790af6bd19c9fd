/*
 * Implements the scan and send entry points by filling shared caches and then handing work to the
 * BleManager singleton. A scan stores the callback in SessionHolder and the expected devices in
 * DeviceListHolder before it starts the scan. A send passes all of its arguments straight to
 * BleManager.connectAndSend.
 */
package com.dalrevia.jiarbleaar;

import android.Manifest;
import android.content.Context;

import com.dalrevia.jiarbleaar.cache.DeviceListHolder;
import com.dalrevia.jiarbleaar.cache.SessionHolder;
import com.dalrevia.jiarbleaar.bean.ScannedDevice;
import com.dalrevia.jiarbleaar.manager.BleManager;
import com.dalrevia.jiarbleaar.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BleClientImpl implements VerifyCheckObserver {
    private BleManager manager;

    public BleClientImpl(Context context) {
        String[] need = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        ArrayList<String> denied = new ArrayList<>();

        // The manager is a process-wide singleton, so every client shares it along with the
        // context of whichever caller created it first.
        manager = BleManager.getInstance(context);
    }
    @Override
    public void scan(int times, int interval, List<ScannedDevice> deviceList, BleCallback callback) {
        //传递回调接口，设备列表
        for (int i = 0; i < deviceList.size(); i++) {
            Logger.log("deviceName" + deviceList.get(i).getName());
        }
        SessionHolder.getInstance().setOptions(callback);

        DeviceListHolder.getCache().addDevices(deviceList);
        manager.startScan(times, interval);
    }

    @Override
    public void sendData(String name, String distance, String remoteId, String sessionKey, byte[] bleData, BleCallback callback) {
        manager.connectAndSend(name, distance,remoteId, sessionKey, bleData, callback);
    }
}
