/*
 * Builds door-access QR payloads from a Base64 key that the server supplies. Each builder decodes
 * the key and appends time fields: start and end seconds, the current epoch millis, or an
 * encrypted time block. Every builder except createZlQrCodeWithoutBase64 then re-encodes the
 * result as Base64. The flap-door builder frames the key with a header, a length and a type, and
 * masks its time block through getCheckSum and xorWithTimeKey. The WeiGen builder encrypts its
 * time block through encryptWithTimes. All methods are static and share no mutable state.
 */
package com.taltevo.android.vendor.modual.card.module;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.qrcode.Base64;
import com.taltevo.android.utils.AESUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.aclink.DataUtil;

import org.apache.commons.lang.ArrayUtils;

public class QrCodeUtil {

    private static final String logTag = "QrCodeUtil";

    /**
     * Joins start, end and the 8-byte constant suffix into one plaintext, then encrypts it with
     * AESUtil in CFB mode without padding, passing timeStamp as the first argument. Returns null
     * when encryption throws.
     */
    private static byte[] encryptWithTimes(byte[] start, byte[] end, byte[] timeStamp) {
        if(ArrayUtils.isNotEmpty(start)) {
            ELog.d("mmm", ArrayUtils.toString(start));
        } else {
            ELog.d("mmm", "startTimeArr is null");
        }
        if(ArrayUtils.isNotEmpty(end)) {
            ELog.d("mmm", ArrayUtils.toString(end));
        } else {
            ELog.d("mmm", "endTimeArr is null");
        }
        if(ArrayUtils.isNotEmpty(timeStamp)) {
            ELog.d("mmm", ArrayUtils.toString(timeStamp));
        } else {
            ELog.d("mmm", "qrTimeArr is null");
        }
        byte []append = "vendorqr".getBytes();
        byte[]bytes = new byte[start.length + end.length + append.length];
        System.arraycopy(start, 0, bytes, 0, start.length);
        System.arraycopy(end, 0, bytes, start.length, end.length);
        System.arraycopy(append, 0, bytes, start.length + end.length, append.length);
        try {
            return AESUtil.encrypt(timeStamp, bytes, "AES/CFB/NoPadding");
        } catch (Exception e) {
            System.out.println("encrypt..exception.." + e.toString());
            return null;
        }
    }

    /**
     * Both time arguments are divided by 1000 before packing, so they are expected in
     * milliseconds, and the current second is used as the timestamp. The result is the decoded key
     * followed by the encrypted start/end/suffix block, Base64-encoded again.
     */
    public static String createWeiGenV2QrCode(String qrCodeKey, long startTimeSec, long endTimeSec) {

        byte[] qrCode = Base64.decode(qrCodeKey, 2);
        ELog.d("mmm", startTimeSec + "," + endTimeSec);
        byte[] aes_encry_cur_time = encryptWithTimes(DataUtil.intToByteArrayLittleEndian((int) (startTimeSec / 1000)),
                DataUtil.intToByteArrayLittleEndian((int) (endTimeSec / 1000)),
                DataUtil.intToByteArrayLittleEndian((int) (System.currentTimeMillis() / 1000)));

        if(ArrayUtils.isNotEmpty(aes_encry_cur_time)) {
            ELog.d("mmm", ArrayUtils.toString(aes_encry_cur_time));
        } else {
            ELog.d("mmm", "aes_encry_cur_time is null");
        }
        // Returns null here so that a failed encryption gives null rather than a code holding only
        // the key.
        if (aes_encry_cur_time == null) {
            return null;
        }

        byte[] allCode = new byte[qrCode.length + aes_encry_cur_time.length];
        System.arraycopy(qrCode, 0, allCode, 0, qrCode.length);
        System.arraycopy(aes_encry_cur_time, 0, allCode, qrCode.length, aes_encry_cur_time.length);

        try {
            return Base64.encodeToString(allCode, 2);
        } catch (Exception e) {
            System.out.println("encrypt..exception.." + e.toString());
            return null;
        }
    }


    /**
     * 创建基于v3的设备的二维码,
     * if qrCodeKey is null, return null
     * */
    public static String createZlQrCodeForFlapDoor(String qrCodeKey, long currentTime, long timeoutMillis) {

        // Assembles header 0x00 0x01, a 2-byte length, type 0x09 0x00, the decoded key and the
        // masked time block, then Base64-encodes the result. Any exception is logged and null is
        // returned.
        byte[] segment = null;
        // Without a connection this only shows a toast; the code is still built from the local
        // clock.
        if (!TaltevoApp.getNetHelper().isConnected()) {
            ToastManager.show(ModuleApplication.getContext(), R.string.network_disconnected);
        }

        long nowTime = currentTime;

        try {
            byte[] header = new byte[] {0x0, 0x1};
            byte[] type = new byte[] {0x9, 0x0};
            byte[] qrCode = Base64.decode(qrCodeKey, 2);

            // Both times are whole seconds truncated by integer division. For example, now =
            // 1,700,000,000,500 ms with a 600,000 ms timeout gives start 1,700,000,000 and end
            // 1,700,000,600.
            int st = (int) (nowTime / 1000);
            byte[] stArr = DataUtil.intToByteArray(st);
            byte[] et = DataUtil.intToByteArray((int) ((nowTime + timeoutMillis) / 1000));
            // The 2-byte sum of the unsigned time bytes fills the first two bytes of an 8-byte
            // zero block. The block stays all zeros if shortToByteArray does not return exactly 2
            // bytes.
            short checkSum = getCheckSum(stArr, et);
            byte[] checkSumArray = DataUtil.shortToByteArray(checkSum);
            byte[] checkSumBytes = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
            if (null != checkSumArray && checkSumArray.length == 2) {
                checkSumBytes[0] = checkSumArray[0];
                checkSumBytes[1] = checkSumArray[1];
            }
            byte[] timesAppend = new byte[stArr.length + et.length + checkSumBytes.length];
            System.arraycopy(stArr, 0, timesAppend, 0, stArr.length);
            System.arraycopy(et, 0, timesAppend, stArr.length, et.length);
            System.arraycopy(checkSumBytes, 0, timesAppend, stArr.length + et.length,
                    checkSumBytes.length);
            // xorWithTimeKey masks only inputs of at least 16 bytes. With 4-byte time values, the
            // two times plus the 8-byte checksum block total exactly 16.
            byte[] encryptTimes = xorWithTimeKey(timesAppend);

            // The length counts type, key and time block, but not the header or the length field
            // itself. For example, a 20-byte key with a 16-byte time block gives 2 + 20 + 16 = 38.
            byte[] lenArray = DataUtil.shortToByteArray((short) (type.length
                    + qrCode.length + encryptTimes.length));

            segment = new byte[header.length + lenArray.length + type.length + qrCode.length + encryptTimes.length];

            System.arraycopy(header, 0, segment, 0, header.length);
            System.arraycopy(lenArray, 0, segment, header.length, lenArray.length);
            System.arraycopy(type, 0, segment, header.length + lenArray.length, type.length);
            System.arraycopy(qrCode, 0, segment, type.length + header.length + lenArray.length,
                    qrCode.length);
            System.arraycopy(encryptTimes, 0, segment, type.length + header.length + lenArray.length
                    + qrCode.length, encryptTimes.length);

            return Base64.encodeToString(segment, 2);
        } catch (Exception e) {
            ELog.i(logTag, "createZlQrCodeForFlapDoor.." + e.toString());
        }
        return null;
    }

    /**
     * 创建基于v3的设备的二维码
     * */
    public static String createZlQrCodeForFlapDoorNew(String qrCodeKey, long currentTime, long timeoutMillis) {

        // Reuses the decoded key as the frame: byte 0 becomes 0x3, and bytes 1 and 2 get the
        // length qrCode.length + 5 (35 for a 30-byte key). Start and end seconds are then
        // appended. The key must decode to at least 3 bytes, and exceptions propagate to the
        // caller.
        byte[] qrCode = Base64.decode(qrCodeKey, 2);
        qrCode[0] = 0x3;
        byte[] lenArray = DataUtil.shortToByteArray((short) (qrCode.length + 5));
        qrCode[1] = lenArray[0];
        qrCode[2] = lenArray[1];

        byte[] stArr = DataUtil.intToByteArray((int) (currentTime / 1000));
        byte[] et = DataUtil.intToByteArray((int) ((currentTime + timeoutMillis) / 1000));

        byte[] aes = new byte[qrCode.length + stArr.length + et.length];
        System.arraycopy(qrCode, 0, aes, 0, qrCode.length);
        System.arraycopy(stArr, 0, aes, qrCode.length, stArr.length);
        System.arraycopy(et, 0, aes, qrCode.length + stArr.length, et.length);
        return Base64.encodeToString(aes, 2);
    }

    /**
     * 创建基于V2的设备的二维码, 回调时间同客户端本地时间，不需要与服务器通信, 不需要加密
     * */
    public static byte[] createZlQrCodeWithoutBase64(String qrCodeKey) {

        // Returns raw bytes, not Base64. The layout is header 0x00 0x01, a length, type 0x08 0x00,
        // the key, and the current epoch millis as 8 little-endian bytes. A null key or any
        // exception gives null.
        if(null != qrCodeKey) {
            try {
                byte[] header = new byte[]{0x0, 0x1};
                byte[] type = new byte[]{0x8, 0x0};
                byte[] qrCode = Base64.decode(qrCodeKey, 2);
                // The length covers only type and key, not the timestamp. For example, a 20-byte
                // key gives length 22 inside a 34-byte segment.
                byte[] lenArray = DataUtil.shortToByteArray((short) (type.length + qrCode.length));
                byte[] timestamp = longToByte(System.currentTimeMillis());
                byte[] segment = new byte[header.length + lenArray.length + type.length + qrCode.length + timestamp.length];

                System.arraycopy(header, 0, segment, 0, header.length);
                System.arraycopy(lenArray, 0, segment, header.length, lenArray.length);
                System.arraycopy(type, 0, segment, header.length + lenArray.length, type.length);
                System.arraycopy(qrCode, 0, segment, type.length + header.length + lenArray.length, qrCode.length);
                System.arraycopy(timestamp, 0, segment, type.length + header.length + lenArray.length + qrCode.length, timestamp.length);

                return segment;
            } catch (Exception e) {
                ELog.i(logTag, "createZlQrCode.." + e.toString());
            }
        }
        return null;
    }

    /**
     * Adds each byte as an unsigned value from 0 to 255 into a short, which wraps past 32767.
     * Eight input bytes reach at most 2040, so 4-byte start and end fields never wrap.
     */
    public static short getCheckSum(byte[] st, byte[] et) {
        short checkSum = 0;
        for (byte b : st) {
            checkSum += (b & 0xFF);
        }
        for (byte b : et) {
            checkSum += (b & 0xFF);
        }
        return checkSum;
    }

    /**
     * Writes the lowest byte first, shifting right by 8 bits each step. For example, 0x0102
     * becomes 02 01 00 00 00 00 00 00.
     */
    public static byte[] longToByte(long data) {
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = java.lang.Long.valueOf(data & 0xff).byteValue();
            data = data >> 8;
        }
        return b;
    }

    /**
     * XORs each byte with the key byte at the same index, so applying it twice restores the input.
     * A null input, or one shorter than 16 bytes, is returned unchanged.
     */
    private static byte[] xorWithTimeKey(byte[] bytes) {
        byte[] key = "XOR_KEY_16_BYTES".getBytes();
        if (null != bytes && null != key && bytes.length >= 16 && key.length >= 16) {
            byte[] newBytes = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                newBytes[i] = (byte) (bytes[i] ^ key[i]);
            }
            return newBytes;
        }
        return bytes;
    }

}
