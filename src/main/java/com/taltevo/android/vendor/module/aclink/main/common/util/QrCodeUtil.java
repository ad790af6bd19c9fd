package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.util.Base64;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.AESUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;

import timber.log.Timber;

/**
 * Makes the QR codes that door readers scan, from the QR key the server hands out. The formats
 * are those of the card module's QrCodeUtil (vendor.modual.card.module), which builds the same
 * codes for the card screens.
 */
public class QrCodeUtil {

    /**
     * Lingling readers take codes made by Lingling's SDK, which this app does not carry: nothing
     * is set up, and createLinglingQrCode makes no code.
     */
    public static void init() {
    }

    /** No code (null, which clears the QR image): Lingling codes need Lingling's SDK. */
    public static String createLinglingQrCode(QrKey key) {
        Timber.i("Lingling QR code for %s needs the Lingling SDK", key == null ? null : key.getLinglingId());
        return null;
    }

    private static byte[] encryptWithTimes(byte[] start, byte[] end, byte[] timeStamp) {
        byte[] append = "vendorqr".getBytes();
        byte[] bytes = new byte[start.length + end.length + append.length];
        System.arraycopy(start, 0, bytes, 0, start.length);
        System.arraycopy(end, 0, bytes, start.length, end.length);
        System.arraycopy(append, 0, bytes, start.length + end.length, append.length);
        try {
            return AESUtil.encrypt(timeStamp, bytes, "AES/CFB/NoPadding");
        } catch (Exception e) {
            Timber.e("encrypt..exception..%s", e.toString());
            return null;
        }
    }

    /** The key followed by its validity (start and end, in seconds) encrypted with the current time. */
    public static String createWeiGenV2QrCode(String qrCodeKey, long startTimeSec, long endTimeSec) {
        byte[] qrCode = Base64.decode(qrCodeKey, Base64.NO_WRAP);
        byte[] times = encryptWithTimes(DataUtil.intToByteArrayLittleEndian((int) (startTimeSec / 1000)),
                DataUtil.intToByteArrayLittleEndian((int) (endTimeSec / 1000)),
                DataUtil.intToByteArrayLittleEndian((int) (System.currentTimeMillis() / 1000)));
        if (times == null) {
            return null;
        }
        byte[] allCode = new byte[qrCode.length + times.length];
        System.arraycopy(qrCode, 0, allCode, 0, qrCode.length);
        System.arraycopy(times, 0, allCode, qrCode.length, times.length);
        return Base64.encodeToString(allCode, Base64.NO_WRAP);
    }

    /** The flap door code valid from now for timeoutMillis. */
    public static String createZlQrCodeForFlapDoor(String qrCodeKey, long timeoutMillis) {
        return createZlQrCodeForFlapDoor(qrCodeKey, System.currentTimeMillis(), timeoutMillis);
    }

    /** A code for V3 (flap door) readers, valid from now for timeoutMillis; null without a key. */
    public static String createZlQrCodeForFlapDoor(String qrCodeKey, long currentTime, long timeoutMillis) {
        if (!TaltevoApp.getNetHelper().isConnected()) {
            ToastManager.show(ModuleApplication.getContext(), R.string.network_disconnected);
        }
        long nowTime = System.currentTimeMillis();
        try {
            byte[] header = new byte[]{0x0, 0x1};
            byte[] type = new byte[]{0x9, 0x0};
            byte[] qrCode = Base64.decode(qrCodeKey, Base64.NO_WRAP);
            byte[] stArr = DataUtil.intToByteArray((int) (nowTime / 1000));
            byte[] et = DataUtil.intToByteArray((int) ((nowTime + timeoutMillis) / 1000));
            byte[] checkSumArray = DataUtil.shortToByteArray(CmdUtil.getCheckSum(stArr, et));
            byte[] checkSumBytes = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
            checkSumBytes[0] = checkSumArray[0];
            checkSumBytes[1] = checkSumArray[1];
            byte[] timesAppend = new byte[stArr.length + et.length + checkSumBytes.length];
            System.arraycopy(stArr, 0, timesAppend, 0, stArr.length);
            System.arraycopy(et, 0, timesAppend, stArr.length, et.length);
            System.arraycopy(checkSumBytes, 0, timesAppend, stArr.length + et.length, checkSumBytes.length);
            byte[] encryptTimes = xorWithTimeKey(timesAppend);
            byte[] lenArray = DataUtil.shortToByteArray((short) (type.length + qrCode.length + encryptTimes.length));
            byte[] segment = new byte[header.length + lenArray.length + type.length + qrCode.length + encryptTimes.length];
            int at = 0;
            for (byte[] part : new byte[][]{header, lenArray, type, qrCode, encryptTimes}) {
                System.arraycopy(part, 0, segment, at, part.length);
                at += part.length;
            }
            return Base64.encodeToString(segment, Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.i("createZlQrCodeForFlapDoor..%s", e.toString());
        }
        return null;
    }

    /** A code for newer V3 readers: the key re-headed, then the validity start and end in seconds. */
    public static String createZlQrCodeForFlapDoorNew(String qrCodeKey, long currentTime, long timeoutMillis) {
        byte[] qrCode = Base64.decode(qrCodeKey, Base64.NO_WRAP);
        qrCode[0] = 0x3;
        byte[] lenArray = DataUtil.shortToByteArray((short) (qrCode.length + 5));
        qrCode[1] = lenArray[0];
        qrCode[2] = lenArray[1];
        byte[] stArr = DataUtil.intToByteArray((int) (currentTime / 1000));
        byte[] et = DataUtil.intToByteArray((int) ((currentTime + timeoutMillis) / 1000));
        byte[] code = new byte[qrCode.length + stArr.length + et.length];
        System.arraycopy(qrCode, 0, code, 0, qrCode.length);
        System.arraycopy(stArr, 0, code, qrCode.length, stArr.length);
        System.arraycopy(et, 0, code, qrCode.length + stArr.length, et.length);
        return Base64.encodeToString(code, Base64.NO_WRAP);
    }

    /**
     * A code for V2 readers: the key with the local time in milliseconds, not encrypted; null
     * without a key.
     */
    public static String createZlQrCode(String qrCodeKey) {
        if (qrCodeKey == null) {
            return null;
        }
        try {
            byte[] header = new byte[]{0x0, 0x1};
            byte[] type = new byte[]{0x8, 0x0};
            byte[] qrCode = Base64.decode(qrCodeKey, Base64.NO_WRAP);
            byte[] lenArray = DataUtil.shortToByteArray((short) (type.length + qrCode.length));
            byte[] timestamp = longToByte(System.currentTimeMillis());
            byte[] segment = new byte[header.length + lenArray.length + type.length + qrCode.length + timestamp.length];
            int at = 0;
            for (byte[] part : new byte[][]{header, lenArray, type, qrCode, timestamp}) {
                System.arraycopy(part, 0, segment, at, part.length);
                at += part.length;
            }
            return Base64.encodeToString(segment, Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.i("createZlQrCode..%s", e.toString());
        }
        return null;
    }

    private static byte[] longToByte(long data) {
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (data & 0xff);
            data = data >> 8;
        }
        return b;
    }

    private static byte[] xorWithTimeKey(byte[] bytes) {
        byte[] key = "XOR_KEY_16_BYTES".getBytes();
        if (bytes != null && bytes.length >= 16) {
            byte[] newBytes = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                newBytes[i] = (byte) (bytes[i] ^ key[i % key.length]);
            }
            return newBytes;
        }
        return bytes;
    }
}
