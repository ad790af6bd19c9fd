/*
 * Drives door-controller devices over BLE for two protocol families, chosen per device by
 * isNewAclink. Each public command method stores its action, value and result callback in fields
 * shared by the whole singleton. It then writes at once if the device is connected, or connects
 * first. After a connection, enableNotification turns on indications, and when that succeeds the
 * stored action is written; on the old protocol, keyed commands begin with a 0x07 key exchange.
 * Incoming indications are split into commands by the protocol's parseMsg, decoded in readData and
 * reported through aclinkControl. On the old protocol a 0x07 reply then triggers the pending keyed
 * frame.
 */
package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.ble.BleManager;
import com.taltevo.ble.callback.BleGattCallback;
import com.taltevo.ble.callback.BleIndicateCallback;
import com.taltevo.ble.callback.BleScanCallback;
import com.taltevo.ble.callback.BleWriteCallback;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;
import com.taltevo.ble.scan.ScanRuleConfig;

import java.util.List;

import static com.taltevo.android.vendor.module.aclink.main.common.util.AclinkCmd.CMD_7_AesKey;
import static com.taltevo.android.vendor.module.aclink.main.common.util.AclinkCmd.CMD_7_PriKey;
import static com.taltevo.android.vendor.module.aclink.main.common.util.AclinkCmd.CMD_7_PubKey;

public class AclinkController {

    /**
     * Listener of the latest command. Each command method replaces it, so only the most recent
     * caller receives connection events and decoded replies.
     */
    private AclinkControlCallback callback;
    /**
     * Argument of the latest command, read later when the frame is built after connecting or after
     * the key exchange. getTime does not touch it, so the previous value stays.
     */
    private String pendingValue;
    /**
     * Action of the latest command. onIndicateSuccess and writePendingKeyedFrame switch on it, so
     * a second command issued before the first finishes changes what gets written.
     */
    private Action currentAction;
    private int connectState;
    private static AclinkController sInstance;
    /**
     * Shared by every connect call in this class. Connection outcomes go to the current callback
     * field, not to whichever caller started the connect.
     */
    BleGattCallback connectCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            //连接中
        }

        // The exception detail is not passed on; listeners get a bare onConnectFail.
        @Override
        public void onConnectFail(BleException exception) {
            //连接失败
            if (callback != null) {
                callback.onConnectFail();
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            //连接成功
            connectState = 0;
            List<BluetoothGattService> list = gatt.getServices();
            for (BluetoothGattService bgs : list
            ) {
                // Indications are enabled for each matching service found, either the new-protocol
                // 0xACAC service or the old-protocol service. A device offering neither gets no
                // indication setup, so no command is written after connecting.
                if (bgs.getUuid().toString().equalsIgnoreCase("0000ACAC-0000-1000-8000-00805f9b34fb") || bgs.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                    enableNotification(bleDevice);
                }
            }
            if (callback != null) {
                // Reported right after enableNotification is started; the indication result and
                // the first write arrive later through their own callbacks.
                callback.onConnectSuccess(bleDevice, status);
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            //连接断开
            CMD_7_PubKey = null;
            CMD_7_PriKey = null;
            CMD_7_AesKey = null;
            if (callback != null) {
                callback.onDisConnected(isActiveDisConnected, device, status);
            }
        }
    };

    /**
     * aclinkControl carries the result byte, command number and name that readCmd decodes from a
     * reply.
     */
    public interface AclinkControlCallback {
        void onConnectSuccess(BleDevice bleDevice, int status);

        void onConnectFail();

        void aclinkControl(BleDevice bleDevice, byte result, int cmd, String name);

        void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, int status);
    }

    /**
     * Callback type handed to AclinkCmd.readCmd for old-protocol replies.
     */
    public interface ReadCallback {
        void readCallback(byte result, int cmd, String name);
    }

    public interface ScanCallback {
        void scanStart();

        void scanResult(BleDevice bleDevice);

        void scanStop();
    }

    /**
     * Filled by checkBluetoothStatus with its three checks in the order they are made.
     */
    public interface BluetoothStatusCallback {
        void isBleDone(boolean isBluetoothEnable, boolean isNeedOpenBluetooth, boolean isHasPermission);
    }

    /**
     * Private, so instances come only from instance(); construction configures the shared
     * BleManager.
     */
    private AclinkController() {
        initBle();
    }

    private void initBle() {
        // Binds the BleManager singleton to the application context before the retry count,
        // operate timeout and split size below are applied to it. The split size of 20 equals
        // DEFAULT_WRITE_DATA_SPLIT_COUNT.
        BleManager.getInstance().init(ModuleApplication.getApplication());
        BleManager ble = BleManager.getInstance();
        ble.enableLog(true);
        ble.setRetryCount(5);
        ble.setOperateTimeout(5000);
        ble.setSplitWriteNum(20);
    }

    public void setTime(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.UpgradeTime;
        this.callback = callback;
        pendingValue = val;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
            } else {
                // Uses the AES key from the last exchange on this connection. With no key yet,
                // the exchange runs first and its 0x07 reply sends the pending frame.
                writeKeyedOrExchange(device);
            }
        } else {
            // Not connected, so the write is deferred: after connect and indication setup,
            // onIndicateSuccess sends the old-protocol cmd_7 for UpgradeTime, and its 0x07 reply
            // sends the time frame.
            BleManager.getInstance().connect(device, connectCallback);
        }


    }

    public void setName(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.SetName;
        pendingValue = val;
        this.callback = callback;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_SetName(val), 8);
            } else {
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }


    }

    /**
     * New devices take the value in plain cmd_SetWifi. Old devices need the session AES key, so
     * the value goes out as cmd_wifi once the exchange is done.
     */
    public void setWifi(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.SetWifi;
        this.callback = callback;
        pendingValue = val;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_SetWifi(val), 12);
            } else {
                writeKeyedOrExchange(device);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    public void setUrl(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.SetServerUrl;
        this.callback = callback;
        pendingValue = val;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_SetServerUrl(val), 11);
            } else {
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * Activation needs no key on either protocol, so it is written directly. Old devices ignore
     * val and get the fixed cmd_Active frame.
     */
    public void active(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.Active;
        this.callback = callback;
        pendingValue = val;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_Active(val), 1);
            } else {
                writeData(device, AclinkCmd.cmd_Active(), 1);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * On old devices the value goes out in setServerKeyCmd without a key exchange, both here and
     * in the deferred path.
     */
    public void initServerKey(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.InitServerKey;
        pendingValue = val;
        this.callback = callback;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {


            } else {
                writeData(device, AclinkCmd.setServerKeyCmd(val), 2);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * New devices get cmd_opendoor with the value directly. Old devices get cmd_8 built with the
     * session AES key, and the exchange runs first if there is no key yet.
     */
    public void openDoor(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.OpenDoor;
        pendingValue = val;
        this.callback = callback;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_opendoor(val), 2);
            } else {
                writeKeyedOrExchange(device);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * Takes no value; the old-protocol request cmd_get_time is built from the AES key alone.
     */
    public void getTime(BleDevice device, final AclinkControlCallback callback) {
        currentAction = Action.CURTIME;
        this.callback = callback;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
            } else {
                writeKeyedOrExchange(device);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    public void getMsg(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.GetMsg;
        this.callback = callback;
        pendingValue = val;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_GetMsg(val), 15);
            } else {
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * Same flow as openDoor, using cmd_opendoorV2 on new devices and cmd_9 on old ones.
     */
    public void openDoorV2(BleDevice device, String val, final AclinkControlCallback callback) {
        currentAction = Action.OpenDoorV2;
        pendingValue = val;
        this.callback = callback;
        if (BleManager.getInstance().isConnected(device)) {
            if (device.isNewAclink()) {
                writeData(device, AclinkNewCmd.cmd_opendoorV2(val), 3);
            } else {
                writeKeyedOrExchange(device);
            }
        } else {
            BleManager.getInstance().connect(device, connectCallback);
        }
    }

    /**
     * Each scan replaces the global scan rule with one whose only setting here is the 1500
     * timeout. Devices passing the rule reach scanResult; the final list is not forwarded, only
     * scanStop is called.
     */
    public void scan(final ScanCallback scanCallback) {
        ScanRuleConfig.Builder builder = new ScanRuleConfig.Builder();
        builder.setScanTimeout(1500L);//设置搜索设备耗时
        ScanRuleConfig options = builder.build();

        BleManager.getInstance().initScanRule(options);

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                //扫描开始
                if (scanCallback != null) {
                    scanCallback.scanStart();
                }
            }

            @Override
            public void onLeScan(BleDevice device) {
                super.onLeScan(device);
            }

            @Override
            public void onScanning(BleDevice result) {
                //扫描到一个符合扫描规则的BLE设备
                if (scanCallback != null) {
                    scanCallback.scanResult(result);
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

                //扫描结束
                if (scanCallback != null) {
                    scanCallback.scanStop();
                }
            }
        });
    }

    public void disconnectDevice(BleDevice device) {
        if (device != null) {
            BleManager.getInstance().disconnect(device);
        }
    }

    /**
     * Nothing is checked when callback is null. Otherwise the BLE support, adapter-enabled and
     * location-permission results are passed in that order.
     */
    public void checkBluetoothStatus(Context context, BluetoothStatusCallback callback) {
        if (callback != null) {
            callback.isBleDone(BleManager.getInstance().isSupportBle(context), BleManager.getInstance().isBluetoothEnabled(),
                    PermissionUtils.hasPermissionForLocation(context));
        }
    }


    /**
     * Disconnects every device and tears down BleManager, then clears sInstance so the next
     * instance() call builds a fresh controller and runs initBle again.
     */
    public void destroy() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        sInstance = null;
    }

    /**
     * Lazily created singleton; all pending-command state lives in this one object.
     */
    public static AclinkController instance() {
        if (sInstance == null) {
            sInstance = new AclinkController();
        }
        return sInstance;
    }

    /**
     * Called from onConnectSuccess. It picks the service and notify characteristic by protocol and
     * enables indications. Success writes the stored action, failure reports onConnectFail, and
     * each indication is handed to the protocol's parser.
     */
    private void enableNotification(BleDevice device) {

        String uuid_service, uuid_notify;
        if (device.isNewAclink()) {
            uuid_service = "0000ACAC-0000-1000-8000-00805f9b34fb";              //服务的UUID
            uuid_notify = "0000ac02-0000-1000-8000-00805f9b34fb";               //开启通知特征的UUID
        } else {
            uuid_service = "8D96A006-0001-64C2-0001-9ACC4838521C";              //服务的UUID
            uuid_notify = "8D96B002-0001-64C2-0001-9ACC4838521C";               //开启通知特征的UUID
        }

        BleManager.getInstance().indicate(device, uuid_service, uuid_notify, new BleIndicateCallback() {
            @Override
            public void onIndicateSuccess() {
                //开启成功
                switch (currentAction) {
                    case Active:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_Active(pendingValue), 1);
                        } else {
                            writeData(device, AclinkCmd.cmd_Active(), 1);
                        }

                        break;
                    case UpgradeTime:
                        if (device.isNewAclink()) {

                        } else {
                            writeData(device, AclinkCmd.cmd_7(), 7);
                        }
                        break;
                    case InitServerKey:
                        if (device.isNewAclink()) {

                        } else {
                            writeData(device, AclinkCmd.setServerKeyCmd(pendingValue), 2);
                        }

                        break;
                    case OpenDoor:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_opendoor(pendingValue), 2);
                        } else {
                            writeData(device, AclinkCmd.cmd_7(), 7);
                        }
                        break;
                    case CURTIME:
                        if (device.isNewAclink()) {
                        } else {
                            writeData(device, AclinkCmd.cmd_7(), 7);
                        }
                        break;

                    case OpenDoorV2:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_opendoorV2(pendingValue), 3);
                        } else {
                            writeData(device, AclinkCmd.cmd_7(), 7);
                        }
                        break;
                    case SetWifi:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_SetWifi(pendingValue), 12);
                        } else {
                            writeData(device, AclinkCmd.cmd_7(), 7);
                        }
                        break;

                    case SetName:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_SetName(pendingValue), 8);
                        }
                        break;

                    case GetMsg:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_GetMsg(pendingValue), 15);
                        }
                        break;

                    case SetServerUrl:
                        if (device.isNewAclink()) {
                            writeData(device, AclinkNewCmd.cmd_SetServerUrl(pendingValue), 11);
                        }
                        break;
                }
            }

            // Indication failure uses the same onConnectFail event as a failed connection, and the
            // stored action is not written.
            @Override
            public void onIndicateFailure(BleException exception) {
                //开启失败
                if (AclinkController.this.callback != null) {
                    AclinkController.this.callback.onConnectFail();
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                PrintUtil.printArray("xxxxxcmd..", data);

                if (device.isNewAclink()) {
                    // parseMsg hands back command byte arrays through the callback. Null or empty
                    // arrays are not passed to readData.
                    AclinkNewCmd.parseMsg(data, new AclinkNewCmd.OutPutCallback() {
                        @Override
                        public void output(final byte[] cmd) {
                            if (cmd != null && cmd.length > 0) {
                                readData(device, cmd);
                            }
                        }
                    });
                } else {
                    AclinkCmd.parseMsg(data, new AclinkCmd.ReceiveCallback() {
                        @Override
                        public void onReceive(final byte[] cmd) {
                            if (cmd != null && cmd.length > 0) {
                                readData(device, cmd);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Selects which frame the deferred write paths build once indications or the key exchange
     * complete.
     */
    enum Action {
        Active,
        InitServerKey,
        OpenDoor,
        OpenDoorV2,
        OpenDoorLong,
        OpenDoorWithTime,
        OpenDoorWithSpecialSiganl,
        OpenDoorWithLadderControl,
        UpgradeBt,
        UpgradeWifi,
        UpgradeWifiSys,
        Transform,
        UpgradeTime,
        UpgradeDevname,
        SetTime,
        SetName,
        SetAlid,
        SetRsa,
        SetWifi,
        SetServerUrl,
        OpenAp,
        CloseAp,
        SetSignal,
        GetMsg,
        GetLog,
        Special,
        CURTIME
    }

    /**
     * Decodes one command with the device's protocol and reports its result, command number and
     * name to the current callback.
     */
    public void readData(BleDevice bleDevice, byte[] cmd) {
        if (bleDevice.isNewAclink()) {
            AclinkNewCmd.readCmd(cmd, new AclinkNewCmd.ReadCallback() {
                @Override
                public void readCallback(byte result, int cmd, String name) {
                    if (callback != null) {
                        callback.aclinkControl(bleDevice, result, cmd, name);
                    }
                }
            });
        } else {
            AclinkCmd.readCmd(cmd, new ReadCallback() {
                @Override
                public void readCallback(byte result, int cmd, String name) {
                    if (callback != null) {
                        callback.aclinkControl(bleDevice, result, cmd, name);
                    }
                    // after the key exchange (0x07) reply, send the pending old-protocol command
                    switch (result) {
                        case 0x07:
                            writePendingKeyedFrame(bleDevice);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Old protocol: with no key from an exchange on this connection yet, the exchange runs first
     * and its 0x07 reply sends the pending frame; otherwise the frame is sent at once.
     */
    private void writeKeyedOrExchange(BleDevice device) {
        // Example: the first openDoor on a new connection writes cmd_7 with tag 7, and when its
        // 0x07 reply is read, writePendingKeyedFrame writes cmd_8 with tag 8. A later openDoor on
        // the same connection, with CMD_7_AesKey set, writes cmd_8 at once.
        if (CMD_7_AesKey == null) {
            writeData(device, AclinkCmd.cmd_7(), 7);
        } else {
            writePendingKeyedFrame(device);
        }
    }

    /**
     * Writes the old-protocol frame of currentAction with pendingValue and CMD_7_AesKey. Only
     * actions whose frames use the key appear here; Active and InitServerKey are sent without an
     * exchange.
     */
    private void writePendingKeyedFrame(BleDevice device) {
        // The tags here differ from the new protocol's; SetWifi, for instance, uses 11 here but 12
        // on new devices. Actions without a case write nothing.
        switch (currentAction) {
            case OpenDoor:
                writeData(device, AclinkCmd.cmd_8(pendingValue, CMD_7_AesKey), 8);
                break;
            case OpenDoorV2:
                writeData(device, AclinkCmd.cmd_9(pendingValue, CMD_7_AesKey), 9);
                break;
            case SetWifi:
                writeData(device, AclinkCmd.cmd_wifi(pendingValue, CMD_7_AesKey), 11);
                break;
            case UpgradeTime:
                writeData(device, AclinkCmd.cmd_set_time(pendingValue, CMD_7_AesKey), 5);
                break;
            case CURTIME:
                writeData(device, AclinkCmd.cmd_get_time(CMD_7_AesKey), 14);
                break;
            default:
                break;
        }
    }

    public static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;

    /**
     * Each write goes to the protocol's write characteristic, the counterpart of the notify
     * characteristic chosen in enableNotification. The value of what is handed to setType on the
     * shared write callback before the write starts.
     */
    private void writeData(BleDevice device, byte[][] data, int what) {
        String uuid_service;
        String uuid_write;
        if (device.isNewAclink()) {
            uuid_service = "0000ACAC-0000-1000-8000-00805f9b34fb";
            uuid_write = "0000ac01-0000-1000-8000-00805f9b34fb";
        } else {
            uuid_service = "8D96A006-0001-64C2-0001-9ACC4838521C";
            uuid_write = "8D96B001-0001-64C2-0001-9ACC4838521C";

        }
        BleManager.getInstance().write(device, uuid_service, uuid_write, data, mBleWriteCallback.setType(what));
    }

    /**
     * A single callback object serves every write. A write failure is reported through
     * onConnectFail, the same event used for a failed connection.
     */
    public BleWriteCallback mBleWriteCallback = new BleWriteCallback() {


        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            //分包写的情况 每一包数据发送成功后回调
            PrintUtil.printArray("write.seg.." + current, justWrite);

        }

        @Override
        public void onWriteFailure(BleException exception) {
            //写失败
            if (AclinkController.this.callback != null) {
                AclinkController.this.callback.onConnectFail();
            }
        }

    };
}
