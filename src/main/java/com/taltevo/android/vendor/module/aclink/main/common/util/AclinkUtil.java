/*
 * Reads BLE advertisement bytes to recognize controller devices and labels each with a protocol
 * flag, a dotted four-byte version string and, on new devices, a name.
 */
package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.text.TextUtils;

import com.taltevo.ble.data.BleDevice;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class AclinkUtil {


    /**
     * Takes the 26 bytes at offsets 35 through 60 as UTF-8 and removes runs of NUL characters. An
     * input shorter than 61 bytes gives null, and a field of only NULs gives an empty string.
     */
    public static String deviceName(byte[] adv) {
        String name = null;
        if (adv != null && adv.length >= 35 + 26) {
            byte[] devName = new byte[26];
            System.arraycopy(adv, 35, devName, 0, devName.length);
            name = new String(devName, StandardCharsets.UTF_8);
        }
        if (!TextUtils.isEmpty(name)) {
            name = name.replaceAll("[\000]+", "");
        }
        return name;
    }


    /**
     * New devices are recognized when bytes 5 and 6 are both 0xAC (172). Old devices are
     * recognized when the dashless old service UUID appears in DataUtil's string form of the
     * record. A null device or an empty record returns false.
     */
    public static boolean isAclink(BleDevice bleDevice) {
        if (bleDevice != null) {

            if (bleDevice.getScanRecord() == null || bleDevice.getScanRecord().length == 0) {
                return false;
            }

            byte[] buffer = bleDevice.getScanRecord();
            if (buffer.length >= 21 + 4 && (buffer[5] & 0xff) == 172 && (buffer[6] & 0xff) == 172) {
                byte[] ipBytes = new byte[4];
                System.arraycopy(buffer, 21, ipBytes, 0, ipBytes.length);
                String ip = (ipBytes[0] & 0xff) + "." + (ipBytes[1] & 0xff) + "." +
                        (ipBytes[2] & 0xff) + "." + (ipBytes[3] & 0xff);
                bleDevice.setVersion(ip);
                bleDevice.setName(deviceName(buffer));
                bleDevice.setNewAclink(true);
                Timber.i(bleDevice.getVersion() + "...." + bleDevice.getName());
                return true;
            }

            String mString = DataUtil.reverseByteArrayToString(buffer);
            String uuid = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-", "");
            if (mString != null && mString.contains(uuid)) {
                // The old path takes four bytes from DataUtil.parseVersion and sets no name.
                byte[] ipBytes = DataUtil.parseVersion(buffer);
                String ip = (ipBytes[0] & 0xff) + "." + (ipBytes[1] & 0xff) + "." +
                        (ipBytes[2] & 0xff) + "." + (ipBytes[3] & 0xff);
                bleDevice.setVersion(ip);
                bleDevice.setNewAclink(false);
                return true;
            }

        }
        return false;
    }


}
