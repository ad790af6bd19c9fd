package com.taltevo.ble.callback;

import com.taltevo.ble.data.BleDevice;

import java.util.List;

/**
 * Progress of a scan, called on the main thread: every advertisement goes to onLeScan, each
 * device once to onScanning, and all of them to onScanFinished when the scan times out.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
