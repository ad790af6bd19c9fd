/*
 * Runs BLE scans, connections, indications and packet writes through a shared singleton, keeping
 * one Connection per MAC address in the connections map. A Connection holds the per-device state
 * and is also the BluetoothGattCallback given to connectGatt. connect puts it in the map and opens
 * it, STATE_CONNECTED leads to discoverServices, and a successful discovery sets connected and
 * reports onConnectSuccess. indicate and write find a characteristic only once connected is set.
 * Platform callbacks post their results, retries and map removals to the main-thread handler, and
 * posted retries and failure reports first check that their Connection is still the map's entry.
 */
package com.taltevo.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevo.ble.callback.BleGattCallback;
import com.taltevo.ble.callback.BleIndicateCallback;
import com.taltevo.ble.callback.BleScanCallback;
import com.taltevo.ble.callback.BleWriteCallback;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;
import com.taltevo.ble.scan.ScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans for, connects to and talks with BLE devices through Android's Bluetooth LE API. One
 * connection per device (by MAC address); callbacks run on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Client Characteristic Configuration descriptor, the standard descriptor that indicate writes
     * to switch indications on at the device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Eager singleton, so every caller shares the same connections map and settings.
     */
    private static final BleManager INSTANCE = new BleManager();

    /**
     * Every callback to the caller, every retry, every timeout and every scan stop is posted
     * through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device.getMac(), at most one entry per MAC. connect replaces an entry, a failed
     * attempt or a reported disconnect removes it, and destroy clears the map.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    /**
     * The default config gives ScanRuleConfig.DEFAULT_SCAN_TIME, which is 10000 ms, per scan.
     */
    private ScanRuleConfig scanRuleConfig = new ScanRuleConfig.Builder().build();
    private boolean log;
    /**
     * Copied into Connection.retriesLeft when a Connection is built, so a change affects only
     * later connect calls. At 0, the default, a failed attempt is reported without a retry.
     */
    private int retryCount;
    /**
     * Milliseconds an attempt may take to get through connection and service discovery before the
     * timeout closes it. It is read in open, so each retry uses the current value.
     */
    private long operateTimeout = 5000;
    /**
     * Maximum bytes per packet when write splits a frame.
     */
    private int splitWriteNum = 20;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // A null app is ignored and earlier state stays. Until init has run with a context whose
        // BluetoothManager gives an adapter, isBluetoothEnabled is false and scan and connect
        // report failure.
        if (app == null) {
            return;
        }
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        this.log = enable;
        return this;
    }

    public BleManager setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        // Values of zero or below are ignored: write's split loop steps by this amount and would
        // never advance with a step of 0.
        if (num > 0) {
            this.splitWriteNum = num;
        }
        return this;
    }

    public void initScanRule(ScanRuleConfig config) {
        // A null config keeps the current one. The timeout is read when each scan starts.
        if (config != null) {
            this.scanRuleConfig = config;
        }
    }

    public boolean isSupportBle(Context ctx) {
        // Checks only that the hardware feature exists, not that the adapter is on.
        return ctx != null && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans for the configured time. Reports each advertisement, each new device once, then the
     * devices found.
     */
    public void scan(final BleScanCallback callback) {
        // The scanner is null when Bluetooth is off, when there is no adapter, or when the adapter
        // gives none. That case reports onScanStarted(false) and never calls onScanFinished.
        final BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        // found and results are touched only in runnables posted to the main handler. results
        // keeps devices in first-seen order.
        final Map<String, BleDevice> found = new HashMap<>();
        final List<BleDevice> results = new ArrayList<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The device is built on the scan callback's thread, then handed to the main
                // thread.
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                        result.getTimestampNanos());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLeScan(device);
                        // Dedupes by MAC. Three advertisements from one MAC give three onLeScan
                        // calls but only one onScanning call and one list entry.
                        if (!found.containsKey(device.getMac())) {
                            found.put(device.getMac(), device);
                            results.add(device);
                            callback.onScanning(device);
                        }
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failure is only logged. The delayed stop still fires and onScanFinished gets
                // whatever was found, possibly an empty list.
                log("scan failed: " + errorCode);
            }
        };
        scanner.startScan(scanCallback);
        // Called synchronously on the caller's thread, unlike the other scan callbacks.
        callback.onScanStarted(true);
        // The scan always runs for the full configured timeout, then the same results list is
        // handed to onScanFinished.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(scanCallback);
                callback.onScanFinished(results);
            }
        }, scanRuleConfig.getScanTimeout());
    }

    public boolean isConnected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        // True only after service discovery has succeeded and before the link drops.
        return connection != null && connection.connected;
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        // Called before any check, so even an immediate failure is seen as a start followed by
        // onConnectFail.
        callback.onStartConnect();
        // A null context means init has not run.
        if (device == null || device.getDevice() == null || !isBluetoothEnabled() || context == null) {
            callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth unavailable"));
            return;
        }
        // Removing the old entry first means its pending retry and failure report find they are no
        // longer the map's entry and do nothing. Its timeout is cancelled and its gatt is closed.
        Connection old = connections.remove(device.getMac());
        if (old != null) {
            mainHandler.removeCallbacks(old.timeout);
        }
        if (old != null && old.gatt != null) {
            old.gatt.close();
        }
        Connection connection = new Connection(device, callback);
        // Must be in the map before open, because open returns early unless it finds itself there.
        connections.put(device.getMac(), connection);
        connection.open();
    }

    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection != null && connection.gatt != null) {
            // Marks the disconnect as the caller's own: attemptFailed won't retry, and
            // onDisConnected reports true. The map entry stays until the disconnect is reported.
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        // Each device goes through disconnect, so each is flagged active and reported through
        // onDisConnected rather than retried.
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    /**
     * Closes the gatt objects without going through disconnect and empties the map. Posted retries
     * and failure reports then find no matching entry and stay silent.
     */
    public void destroy() {
        for (Connection connection : connections.values()) {
            mainHandler.removeCallbacks(connection.timeout);
            if (connection.gatt != null) {
                connection.gatt.close();
            }
        }
        connections.clear();
    }

    /**
     * Turns on indications of the characteristic; each indicated value goes to the callback.
     */
    public void indicate(BleDevice device, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        // The lookup needs a connected Connection, so calling before onConnectSuccess fails at
        // once, on the caller's thread.
        Connection connection = device == null ? null : connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidIndicate);
        if (characteristic == null) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        // Stored before enabling so onDescriptorWrite and onCharacteristicChanged can deliver to
        // it. There is one indicate callback per connection, and a later indicate replaces it.
        connection.indicateCallback = callback;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // setCharacteristicNotification enables delivery on the phone, and the descriptor write
        // then asks the device to send indications. Both steps are needed.
        if (!connection.gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_GATT, "indication not supported"));
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        // Success is not reported here. It arrives through onDescriptorWrite.
        if (!connection.gatt.writeDescriptor(descriptor)) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write refused"));
        }
    }

    /**
     * Writes the frames to the characteristic in order, each in packets of the split size.
     */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[][] data, BleWriteCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidWrite);
        if (characteristic == null || data == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        // With splitWriteNum 20, frames of 45 and 10 bytes give packets of 20, 20, 5 and 10 bytes.
        // Frames are never merged, and null or empty frames add nothing.
        List<byte[]> packets = new ArrayList<>();
        for (byte[] frame : data) {
            for (int i = 0; frame != null && i < frame.length; i += splitWriteNum) {
                packets.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + splitWriteNum)));
            }
        }
        // Reached when every frame is null or empty.
        if (packets.isEmpty()) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "nothing to write"));
            return;
        }
        // Resets the connection's write state, replacing any write still in progress on it.
        connection.startWrite(characteristic, packets, callback);
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }

    /**
     * Per-device state plus the GATT callback passed to connectGatt. Its callbacks may run off the
     * main thread, so caller callbacks are posted to mainHandler.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback gattCallback;
        BluetoothGatt gatt;
        boolean connected;
        /**
         * Set only by disconnect and never reset, so once set this Connection won't retry.
         */
        boolean activeDisconnect;
        BleIndicateCallback indicateCallback;
        BluetoothGattCharacteristic writeCharacteristic;
        /**
         * packetIndex is the index of the packet whose write result is awaited.
         */
        List<byte[]> packets;
        int packetIndex;
        BleWriteCallback writeCallback;

        /**
         * Read once from retryCount when the Connection is built. The total number of attempts is
         * retriesLeft + 1.
         */
        int retriesLeft = retryCount;
        /**
         * Posted by open and removed on service discovery or disconnect. If it fires first,
         * ERROR_CODE_TIMEOUT goes into attemptFailed as the status, so the final message reads
         * "connection failed: 100".
         */
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Not connected within the operate timeout: give up this attempt.
                if (!connected && gatt != null) {
                    gatt.close();
                    attemptFailed(BleException.ERROR_CODE_TIMEOUT);
                }
            }
        };

        Connection(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        void open() {
            // A retry posted before connect replaced this connection or destroy dropped it.
            if (connections.get(device.getMac()) != this) {
                return;
            }
            // Each attempt gets a new BluetoothGatt. autoConnect false asks for a direct
            // connection, and the timeout is re-armed for this attempt.
            gatt = device.getDevice().connectGatt(context, false, this);
            mainHandler.postDelayed(timeout, operateTimeout);
        }

        /**
         * Returns null when not connected or when the service or characteristic is missing.
         * UUID.fromString throws IllegalArgumentException on a malformed string, and that reaches
         * the caller of indicate or write.
         */
        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            if (gatt == null || !connected) {
                return null;
            }
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void startWrite(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.writeCharacteristic = characteristic;
            this.packets = packets;
            this.packetIndex = 0;
            this.writeCallback = callback;
            writeNext();
        }

        private void writeNext() {
            // Sends packets[packetIndex]. If the stack refuses the write, the failure is posted,
            // and since only onCharacteristicWrite advances packetIndex, the remaining packets are
            // not sent.
            writeCharacteristic.setValue(packets.get(packetIndex));
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                final BleWriteCallback callback = writeCallback;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write refused"));
                    }
                });
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            // A new link only starts discovery. connected and onConnectSuccess wait for
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                return;
            }
            // Intermediate states such as connecting or disconnecting are ignored.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            // Tells a dropped established link, which is reported via onDisConnected, from an
            // attempt that never got through discovery, which is retried or failed.
            final boolean wasConnected = connected;
            connected = false;
            // Cancelling the timeout stops the same attempt from being counted twice.
            mainHandler.removeCallbacks(timeout);
            gatt.close();
            if (!wasConnected) {
                attemptFailed(status);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes the entry only if it is still this one, so a newer connection made
                    // by connect stays in the map.
                    if (connections.get(device.getMac()) == Connection.this) {
                        connections.remove(device.getMac());
                    }
                    gattCallback.onDisConnected(activeDisconnect, device, gatt, status);
                }
            });
        }

        /**
         * A connection attempt that never got connected: tries again while retries are left,
         * else reports the failure.
         */
        private void attemptFailed(final int status) {
            // With retryCount 2: the first failure leaves 1 retry and reopens, the second leaves 0
            // and reopens, and the third reports onConnectFail.
            if (!activeDisconnect && retriesLeft > 0) {
                retriesLeft--;
                log("reconnecting " + device.getMac() + ", " + retriesLeft + " retries left");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        open();
                    }
                });
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replaced by a newer connect or dropped by destroy: not this attempt's to report.
                    if (connections.get(device.getMac()) != Connection.this) {
                        return;
                    }
                    connections.remove(device.getMac());
                    // status is the GATT status from the disconnect, or ERROR_CODE_TIMEOUT when
                    // the timeout ended the attempt.
                    gattCallback.onConnectFail(new BleException(BleException.ERROR_CODE_GATT, "connection failed: " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // The timeout is cancelled whether or not discovery succeeded. A failed discovery ends
            // through the disconnect posted below.
            connected = status == BluetoothGatt.GATT_SUCCESS;
            mainHandler.removeCallbacks(timeout);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        gattCallback.onConnectSuccess(device, gatt, status);
                    } else {
                        // The disconnect that follows reports the failed attempt.
                        gatt.disconnect();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            // Fires for any descriptor write on this gatt, and the status goes to the current
            // indicate callback.
            final BleIndicateCallback callback = indicateCallback;
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onIndicateSuccess();
                    } else {
                        callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed: " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final BleIndicateCallback callback = indicateCallback;
            // The value is captured at callback time rather than when the posted runnable runs.
            final byte[] value = characteristic.getValue();
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleWriteCallback callback = writeCallback;
            if (callback == null || packets == null) {
                return;
            }
            // current is 1-based. With 4 packets, a successful write of index 2 reports
            // onWriteSuccess(3, 4, that packet).
            final int current = packetIndex + 1;
            final int total = packets.size();
            final byte[] justWrite = packets.get(packetIndex);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onWriteSuccess(current, total, justWrite);
                    } else {
                        callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed: " + status));
                    }
                }
            });
            // Advancing happens here, on the callback's thread, so the next packet goes out
            // without waiting for the posted report. A failed status or the last packet ends the
            // chain.
            if (status == BluetoothGatt.GATT_SUCCESS && current < total) {
                packetIndex = current;
                writeNext();
            }
        }
    }
}
