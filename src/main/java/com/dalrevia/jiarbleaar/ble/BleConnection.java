/*
 * Manages one GATT connection to a BLE device: requests are written to the first notifyUuids
 * characteristic of the baseUuid service, and replies arrive as notifications on the second.
 * connect starts the link, and the inner GattCallback tracks state and reports each change to a
 * ConnectionListener. Once connected, a background thread polls service discovery until the
 * service appears, then stores the write characteristic, enables notifications and calls onReady.
 * The first reply is forwarded through onDataReceived and the link is then dropped. state, gatt
 * and writeCharacteristic are shared by the caller thread, the GATT callbacks and the polling
 * thread.
 */
package com.dalrevia.jiarbleaar.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.dalrevia.jiarbleaar.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class BleConnection {


    public static final UUID baseUuid = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    /**
     * Index 0 is used as the write characteristic and index 1 as the one notifications are
     * delivered on.
     */
    public static final UUID[] notifyUuids = new UUID[]{
            UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"),
    };
    private volatile BluetoothGatt gatt;
    /**
     * connect only proceeds while this is STATE_DISCONNECTED.
     */
    public volatile int state = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Marks the current connection attempt; an older GattCallback instance that no longer matches
     * it only closes its own gatt.
     */
    private GattCallback gattCallback;
    private ConnectionListener listener;
    public Context context;

    public BleConnection(Context context) {

        this.context = context;
    }

    /*
     * 释放gatt资源，刷新缓存期间临时关闭再开启蓝牙服务
     * */
    private synchronized void closeGatt() {

        Logger.log("清空数据了~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        gattCallback = null;
        if (gatt != null) {
            try {
                setServiceEnabled(false);
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                }
            } catch (Exception e) {
            }
            setServiceEnabled(true);

            gatt.close();
            gatt = null;
        }
        if (writeCharacteristic != null) {
            writeCharacteristic = null;
        }
    }

    /**
     * Same teardown as closeGatt but without the setServiceEnabled toggle; reconnect and the
     * callback's failure paths use it.
     */
    private synchronized void releaseGatt() {
        Logger.log("清空数据了~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        gattCallback = null;
        if (gatt != null) {
            try {
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                }
            } catch (Exception e) {
            }

            gatt.close();
            gatt = null;
        }
        if (writeCharacteristic != null) {
            writeCharacteristic = null;
        }
    }

    /**
     * The state is set at once without telling the listener; the listener only hears of it if the
     * system's disconnect event reaches a still-current callback.
     */
    public void disconnect() {
        if (gatt != null) {
            state = BluetoothProfile.STATE_DISCONNECTED;
            Logger.log("主动断开连接------------------------------------");
            gatt.disconnect();
        }
    }

    /**
     * closeGatt clears gattCallback after disconnect, so if the disconnect event still arrives it
     * fails the callback check, only closes its gatt and does not notify the listener.
     */
    public void close() {
        disconnect();
        closeGatt();
    }

    /**
     * Returns false for a null device, for any state other than STATE_DISCONNECTED, or when
     * connectGatt gives null. true only means the attempt has started; readiness comes later
     * through onReady.
     */
    public boolean connect(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (state != BluetoothProfile.STATE_DISCONNECTED) {//停留在非断开状态，说明被占用？
            return false;
        }
        state = BluetoothProfile.STATE_CONNECTING;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        gattCallback = new GattCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        // The listener was told CONNECTING and is told about this reset as well.
        if (gatt == null) {
            state = BluetoothProfile.STATE_DISCONNECTED;
            if (listener != null) {
                listener.onStateChanged(state);
            }
            return false;
        }
        Logger.log("连接开始---------------------------------------" + device.getAddress() + ";" + gatt);
        return true;
    }

    //重新连接
    public void reconnect(BluetoothDevice device) {
        // Forcing the state lets connect proceed even while an earlier attempt is still marked
        // connecting or connected; the old gatt is released without notifying the listener.
        state = BluetoothProfile.STATE_DISCONNECTED;
        if (gatt != null) {
            gatt.disconnect();
            releaseGatt();
        }
        connect(device);
    }

    /**
     * Reuses the existing gatt object; it does nothing once that gatt has been released.
     */
    public void resumeConnect() {
        if (gatt != null) {
            gatt.connect();
        }
    }

    /*写数据
     * 返回是否发送成功
     * */

    public boolean writeData(byte[] bytes) {
        // Returns false until the polling thread sets writeCharacteristic, and again after any
        // teardown. Otherwise it returns whether the platform accepted the write request.
        if (writeCharacteristic == null) {
            return false;
        }
        writeCharacteristic.setValue(bytes);
        boolean result = gatt.writeCharacteristic(writeCharacteristic);
        Logger.log("发送数据结果=" + result + ";" + bytes);
        return result;
    }


    /**
     * Reads the static sService field of BluetoothDevice by reflection, then invokes onLeServiceUp
     * when enabled is true or onBrEdrDown when it is false. A missing, unreadable or null field
     * makes it return silently, and invocation failures are logged but not rethrown.
     */
    public static void setServiceEnabled(boolean enabled) {


        Object service = null;
        try {
            Field serviceField = BluetoothDevice.class.getDeclaredField("sService");
            serviceField.setAccessible(true);
            service = serviceField.get(null);

            if (service == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            if (enabled) {
                Method method = service.getClass().getDeclaredMethod("onLeServiceUp");
                method.setAccessible(true);
                Logger.log("传说开启了服务");
                method.invoke(service);
            } else {
                Method method = service.getClass().getDeclaredMethod("onBrEdrDown");
                method.setAccessible(true);
                Logger.log("传说关闭了服务");
                method.invoke(service);
            }
        } catch (Exception e) {
            Logger.log("传说出错了服务");
            e.printStackTrace();
        }
    }


    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * onReady comes from the polling thread and onDataReceived from the GATT callback, so
     * implementations cannot assume they run on the main thread.
     */
    public interface ConnectionListener {
        public void onReady();

        public void onStateChanged(int state);

        public void onDataReceived(byte[] data);
    }


    class GattCallback extends BluetoothGattCallback {


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A leftover callback from an earlier connection closes only its own gatt and
                // cannot tear down or report on the current one.
                if (gattCallback != this) {
                    gatt.close();
                    return;
                }

                closeGatt();
                Logger.log("断开连接------------------------------------");
                state = BluetoothProfile.STATE_DISCONNECTED;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                state = BluetoothProfile.STATE_CONNECTED;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                gatt.discoverServices();
                //反复发现服务，直到拿到服务或gatt被释放
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Each pass requests discovery, waits 100 ms and checks for the service,
                        // which is about ten requests a second on a slow device. The loop returns
                        // after onReady and stops once the gatt field is null. Exceptions are
                        // swallowed and the loop retries.
                        do {
                            try {
                                if (BleConnection.this.gatt != null) {
                                    BleConnection.this.gatt.discoverServices();

                                    SystemClock.sleep(100);
                                    if (BleConnection.this.gatt != null) {

                                        BluetoothGattService service = BleConnection.this.gatt.getService(baseUuid);
                                        Logger.log("开始拿服务====" + service);

                                        if (service != null) {
                                            // Set before onReady so writeData works as soon as the
                                            // listener is told.
                                            writeCharacteristic = service.getCharacteristic(notifyUuids[0]);
                                            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(notifyUuids[1]);

                                            BleConnection.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);


                                            if (listener != null) {
                                                listener.onReady();
                                            }

                                            return;
                                        }

                                    }
                                }
                            } catch (Exception e) {

                            }

                            if (BleConnection.this.gatt == null) {//可能资源被销毁
                                break;
                            }
                        } while (true);
                    }
                }).start();
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Logger.log("连接中");
                state = BluetoothProfile.STATE_CONNECTING;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                Logger.log("正在断开");
                state = BluetoothProfile.STATE_DISCONNECTING;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            } else {
                // Any other state value counts as a failure: the gatt is released and the listener
                // sees STATE_DISCONNECTED.
                releaseGatt();
                Logger.log("未知的断开连接------------------------------------");
                state = BluetoothProfile.STATE_DISCONNECTED;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logger.log("获取到服务=" + status);
            // Releasing the gatt here also ends the polling thread, which stops once the gatt
            // field is null.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                releaseGatt();

                state = BluetoothProfile.STATE_DISCONNECTED;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // UUIDs are compared as strings; only notifications on the second characteristic of
            // the base service are forwarded.
            if (baseUuid.toString().equals(characteristic.getService().getUuid().toString())
                    && notifyUuids[1].toString().equals(characteristic.getUuid().toString())) {

                Logger.log("收到了回调=" + characteristic.getUuid().toString() + ";" + characteristic.getValue());
                if (listener != null) {
                    listener.onDataReceived(characteristic.getValue());
                }
                // Dropping the link after the first matching notification means each connection
                // carries one reply; the resulting disconnect event then runs closeGatt.
                gatt.disconnect();
            }
        }
    }
}
