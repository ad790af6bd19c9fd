/*
 * Coordinates scanning and sending for the whole process as a lazily created singleton. Scans are
 * started and stopped through BleService. A send looks up a DeviceRecord by name, turns its
 * addresses into a DeviceBean and starts a basic or full transfer on the shared
 * BleBasicTransferController. The controller's progress listener feeds back into this object:
 * completion stops the scan, cancellation restarts it, and success or error go to the callback
 * saved by the latest connectAndSend.
 */
package com.dalrevia.jiarbleaar.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrevia.jiarbleaar.BleCallback;
import com.dalrevia.jiarbleaar.cache.DeviceCache;
import com.dalrevia.jiarbleaar.control.BleBasicTransferController;
import com.dalrevia.jiarbleaar.bean.DeviceBean;
import com.dalrevia.jiarbleaar.bean.DeviceRecord;
import com.dalrevia.jiarbleaar.listener.ProgressListener;
import com.dalrevia.jiarbleaar.util.ByteUtil;
import com.dalrevia.jiarbleaar.util.HexUtil;
import com.dalrevia.jiarbleaar.service.BleService;

public class BleManager {
    private static BleManager instance;
    private final BleBasicTransferController engine;
    private Context context;

    /**
     * Double-checked creation: only the first caller's context is kept, and later calls return the
     * same instance whatever context they pass.
     */
    public static BleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager(context);
                }
            }
        }
        return instance;
    }

    private int interval = 0;
    private int timeout = 0;

    private BleCallback callback = null;

    /**
     * 初始化蓝牙引擎
     *
     * @param ctx
     */
    private BleManager(Context ctx) {
        this.context = ctx;
        // 初始化蓝牙引擎
        engine = new BleBasicTransferController(ctx, new ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                stopScan();
            }

            @Override
            public void onCancel() {
                startScan(interval, timeout);
            }

            @Override
            public void onSuccess() {
                // Goes to the callback stored by the most recent connectAndSend, not to the one
                // given to scan.
                callback.onSuccess("");
            }

            @Override
            public void onError(String cause) {
                callback.onFailed(cause);
            }
        });

    }

    /**
     * 开始扫描
     */
    public void startScan(int times, int interval) {
        BleService.startScan(context, times, interval);
    }

    public void stopScan() {
        BleService.stopScan(context);
    }

    public void connectAndSend(String name, String distance, String remoteId, String sessionKey, byte[] bleData, BleCallback callback1) {
        this.callback = callback1;
        DeviceRecord record = null;
        for (DeviceRecord deviceRecord : DeviceCache.getDevices()) {
            if (name.equals(deviceRecord.getName())) {
                record = deviceRecord;
                break;
            }
        }

        if (record == null) {
            callback1.onFailed("无此设备");
            return;
        }

        String remoteIdHex = remoteId;
        // Right-pads with '0' characters to at least 8 hex digits, so "1A2B" becomes "1A2B0000";
        // longer ids stay unchanged.
        for (; remoteIdHex.length() < 8; ) {
            remoteIdHex += "0";
        }
        byte[] reomteId = HexUtil.fromHex(remoteIdHex);

        DeviceBean bean = new DeviceBean();
        for (String add : record.getAddresses()) {
            BluetoothDevice deviceTmp = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(add);
            bean.devices.put(add, deviceTmp);
        }

        // A sessionKey of "1" selects the basic transfer, which does not take bleData.
        if ("1".equals(sessionKey)) {
            engine.startBasic(reomteId, distance, record.getKey(), bean);
        } else {
            // Data of one or two bytes is refused here, before framing; null data still passes
            // through to ByteUtil.toPayload.
            if (bleData != null && bleData.length < 3) {
                callback1.onFailed("参数错误");
                return;
            }
            engine.startFull(reomteId, distance, record.getKey(), ByteUtil.toPayload(bleData), bean);
        }
    }
}
