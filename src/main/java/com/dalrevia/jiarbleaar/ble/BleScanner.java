/*
 * Singleton scanner that finds BLE devices and reports each address once per scan to a
 * ScanListener. From Lollipop on, it starts a low-power BluetoothLeScanner scan alongside classic
 * discovery; older versions use the adapter's startLeScan. Both paths lead into onDeviceFound.
 * That method drops repeats by checking a string of addresses already seen, which startScan2
 * resets at the start of each scan.
 */
package com.dalrevia.jiarbleaar.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.List;

public class BleScanner {
    private Context appContext;
    private ScanListener listener;

    private BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            onDeviceFound(bluetoothDevice, i, bytes);
        }
    };

    private ScanCallback scanCallback;
    /**
     * Holds "_" followed by each address already seen; a device counts as new when its address is
     * not a substring of this text.
     */
    private StringBuffer scannedAddresses = new StringBuffer();//记录已经扫描的地址，1次扫描只回调1次

    public volatile BluetoothAdapter adapter;
    private static BleScanner instance;

    private BleScanner(Context context) {
        appContext = context;
        initAdapter(appContext);
    }

    /**
     * The context from the first call is kept for the singleton's lifetime; later arguments are
     * ignored.
     */
    public static BleScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner(context);
                }
            }
        }
        return instance;

    }

    /*int 初始化结果，1：设备不支持BLE，2：已获取适配器（可能为空）
     *
     * */
    public int initAdapter(Context context) {
        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 1;
        }
        BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (adapter == null) {//手机不支持

        }
        return 2;
    }


    /**
     * Seen addresses are cleared and the listener is installed before the checks, so a scan that
     * returns early still leaves both reset. It returns silently when there is no adapter or
     * Bluetooth is off.
     */
    public void startScan2(ScanListener scanListener) {
        clearScanned();
        listener = scanListener;
        if (adapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!adapter.isEnabled()) {//蓝牙未开启
                return;
            }
            // Created once and reused, so stopScan2 passes stopScan the same instance that started
            // the scan.
            if (scanCallback == null) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onScanResult(int callbackType, ScanResult result) {
                        onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                        super.onScanResult(callbackType, result);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                    }
                };
            }
            // Delivers results still batched for this callback from an earlier scan; null filters
            // mean every advertising device is reported.
            adapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
            ScanSettings.Builder builder = new ScanSettings.Builder();
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            adapter.getBluetoothLeScanner().startScan(null, builder.build(), scanCallback);
            // Any classic discovery already running is cancelled and restarted alongside the LE
            // scan.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        } else {
            adapter.startLeScan(leCallback);
        }
    }

    /**
     * Stops whichever scan type startScan2 chose, skipping the LE stop when Bluetooth is off, and
     * always clears the listener.
     */
    public void stopScan2() {
        if (adapter == null) {
            listener = null;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (adapter.isEnabled()) {//蓝牙已开启
                adapter.getBluetoothLeScanner().stopScan(scanCallback);
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
            }
        } else {
            adapter.stopLeScan(leCallback);
        }
        listener = null;
    }


    public void clearScanned() {
        scannedAddresses.setLength(0);
    }

    private void onDeviceFound(BluetoothDevice device, int rssi, byte[] bytes) {
        String address = device.getAddress();
        if (!scannedAddresses.toString().contains(address)) {
            scannedAddresses.append("_").append(address);
            if (listener != null) {
                listener.onLeScan(device, rssi, bytes);
            }
        }
    }

    public interface ScanListener {
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
