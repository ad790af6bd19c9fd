/*
 * Forwards scan and send calls unchanged to a BleClientImpl built in its constructor, so callers
 * see only the VerifyCheckObserver interface; building the proxy also obtains the BleManager
 * singleton.
 */
package com.dalrevia.jiarbleaar;

import android.content.Context;

import com.dalrevia.jiarbleaar.bean.ScannedDevice;

import java.util.List;

public class BleClientProxy implements VerifyCheckObserver {
    private BleClientImpl impl = null;
    public BleClientProxy(Context context) {
        impl = new BleClientImpl(context);
    }

    @Override
    public void scan(int times, int interval, List<ScannedDevice> deviceList, BleCallback callback) {
        impl.scan(times, interval, deviceList, callback);
    }

    @Override
    public void sendData(String name, String distance, String remoteId, String sessionKey, byte[] bleData, BleCallback callback) {
        impl.sendData(name, distance, remoteId, sessionKey, bleData, callback);
    }
}
