/*
 * Drives one full client round trip against Robolectric's Bluetooth shadows. A scan finds the lock
 * from its advertisement. sendData then connects over GATT, writes the encrypted command in two
 * packets, and turns the lock's notified reply into a success callback. Both steps report through
 * one callback into a shared results list, and await pumps the main looper until the expected
 * count shows up. The GATT service is offered only after sendData, because the shadow connection
 * it is added to exists only once the client has connected.
 */
package com.dalrevia.jiarbleaar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dalrevia.jiarbleaar.ble.BleConnection;
import com.dalrevia.jiarbleaar.bean.ScannedDevice;
import com.dalrevia.jiarbleaar.bean.SecureResult;
import com.dalrevia.jiarbleaar.protocol.FrameCodec;
import com.dalrevia.jiarbleaar.service.BleService;
import com.dalrevia.jiarbleaar.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The client's job: scan for an expected lock, then connect to it, send it a command and read its
 * reply. Robolectric's Bluetooth shadows stand in for the lock. The client is built as the elevator
 * controller (WanglongController) builds it, a BleClientProxy, whose calls run through BleClientImpl,
 * BleManager (SessionHolder keeps the callback), BleService's BleDeviceScanner over BleScanner, and
 * BleBasicTransferController / BleTransferController over BleConnection.
 */
@RunWith(RobolectricTestRunner.class)
public class BleClientTest {
    /**
     * The lock's address on the shadow adapter; notifyConnection is called with it again to
     * complete the connection.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /** Manufacturer data (0x17 0xFF): devUid 1234ABCD, goods digit 1, key code 0x002A, lockId A1B2C3D4. */
    private static final byte[] ADVERTISEMENT = HexUtil.fromHex(
            "17FF" + "0000" + "01" + "00" + "1234ABCD" + "10" + "002A" + "0000" + "A1B2C3D4" + "0000000000");
    /**
     * The payload sent to the lock; the expected packets are encrypted from these same bytes.
     */
    private static final byte[] COMMAND = {5, 3, 3, 3, 4, 5};

    /**
     * Copy-on-write, because callbacks may add entries on another thread while the test thread
     * polls the size in await.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final BleCallback callback = new BleCallback() {
        @Override
        public void onSuccess(String message) {
            results.add("ok:" + message);
        }

        @Override
        public void onFailed(String message) {
            results.add("failed:" + message);
        }
    };

    @Test
    public void scanConnectSendAndReadReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        VerifyCheckObserver client = new BleClientProxy(app);

        // The expected device's name begins with the advertised devUid 1234ABCD, and a match
        // reports that same name back as devUnique.
        client.scan(4000, -10, Collections.singletonList(new ScannedDevice().setName("1234ABCD20042").setType(85)), callback);
        // The scan call only starts the service by intent, and Robolectric does not run it on its
        // own. The test builds BleService from that intent and delivers onStartCommand itself,
        // which gets the scanner registered with the LE scanner.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The single callback the service's scanner registered; feeding a result into it plays the
        // lock advertising.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Parsing the raw advertisement gives the scan record the manufacturer data that the
        // scanner matches against the expected device.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(ADVERTISEMENT), -60, 0));
        await(() -> results.size() == 1);
        // The whole JSON string is compared, so key order matters too.
        assertEquals("ok:{\"devUnique\":\"1234ABCD20042\",\"devType\":\"2\"}", results.get(0));

        client.sendData("1234ABCD20042", "10086", "1A2B", "2", COMMAND, callback);
        // The first GATT connection that sendData opened to the scanned device.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        List<byte[]> written = new CopyOnWriteArrayList<>();
        BluetoothGattService service = new BluetoothGattService(BleConnection.baseUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConnection.notifyUuids[0],
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Recording in setValue captures each packet as the client writes it, in order.
            @Override
            public boolean setValue(byte[] value) {
                written.add(value);
                return super.setValue(value);
            }
        });
        BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(BleConnection.notifyUuids[1],
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(reply);
        // The service is made discoverable before the connection is reported, so service discovery
        // after connecting finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);
        // Two writes, because the command frame is split into a first and a second packet.
        await(() -> written.size() == 2);
        // Key trace: the random "1A2B" is padded with two zero bytes to 1A2B0000, and the secret
        // is the advertised lockId A1B2C3D4 followed by the devUid 1234ABCD.
        SecureResult expected = FrameCodec.encryptData(HexUtil.fromHex("1A2B0000"), "10086", "A1B2C3D41234ABCD", COMMAND);
        assertArrayEquals(expected.firstPacket, written.get(0));
        assertArrayEquals(expected.secondPacket, written.get(1));

        // A frame with command byte 0x31 and a single 0x00 body byte stands for the lock's answer.
        // Passing it to the GATT callback plays a notification.
        reply.setValue(FrameCodec.buildFrame((byte) 0x31, new byte[]{0x00}));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reply);
        await(() -> results.size() == 2);
        // A successful reply reaches onSuccess with an empty message.
        assertEquals("ok:", results.get(1));
    }

    /**
     * Polls at most 300 times, each time running main-looper tasks and sleeping 10 ms, so roughly
     * 3 s in all. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
