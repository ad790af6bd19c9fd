/*
 * Client contract: scan for a list of expected devices, or send data to a named device, reporting
 * through a BleCallback.
 */
package com.dalrevia.jiarbleaar;

import com.dalrevia.jiarbleaar.bean.ScannedDevice;

import java.util.List;

/**
 * 提供蓝牙扫描和发送数据功能
 */
public interface VerifyCheckObserver {
    void scan(int times, int interval, List<ScannedDevice> devices, BleCallback callback);
    void sendData(String name, String distance, String remoteId, String sessionKey, byte[] bleData, BleCallback callback);
}
