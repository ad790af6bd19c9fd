package com.taltevo.android.vendor.modual.card;

import android.content.Context;

import com.taltevo.android.support.qrcode.Base64;
import com.taltevo.android.vendor.modual.card.module.segment.BaseBusinessSegment;
import com.taltevo.android.vendor.modual.card.module.segment.BusinessSegmentModule;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardHandler;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the smart card's codes: a time-based one-time password from the card key (a new one every
 * CardPreferences.TIME_PERIOD seconds), the QR code content (the password followed by the segments
 * of the access and pay handlers the user allows) and the barcode content.
 */
public class SmartCardUtils {
    private static final int DIGITS = 8;

    /**
     * The card key's one-time password for the current period (RFC 6238, HMAC-SHA1).
     */
    public static String createKeyTOTP(String key) {
        if (key == null) {
            return null;
        }
        long counter = System.currentTimeMillis() / 1000 / CardPreferences.TIME_PERIOD;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int offset = hash[hash.length - 1] & 0xF;
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            StringBuilder otp = new StringBuilder(Integer.toString(binary % 100000000));
            while (otp.length() < DIGITS) {
                otp.insert(0, '0');
            }
            return otp.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The QR code content: the password with a header (type 1, length), then each allowed
     * handler's segment, all Base64 encoded.
     */
    public static String getQrCode(Context context, String keyTOTP, List<Object> smartCardHandlers, boolean supportAccess, boolean supportPay) {
        if (keyTOTP == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] otp = keyTOTP.getBytes();
        out.write(0x1);
        out.write(otp.length);
        out.write(otp, 0, otp.length);
        if (smartCardHandlers != null) {
            for (Object item : smartCardHandlers) {
                SmartCardHandler handler = GsonHelper.fromJson(GsonHelper.toJson(item), SmartCardHandler.class);
                if (handler == null) {
                    continue;
                }
                BusinessSegmentModule module = BusinessSegmentModule.fromCode(handler.getType());
                if ((module == BusinessSegmentModule.ACCESS && !supportAccess) || (module == BusinessSegmentModule.PAY && !supportPay)) {
                    continue;
                }
                try {
                    BaseBusinessSegment segment = module.getClazz().getConstructor(SmartCardHandler.class, boolean.class).newInstance(handler, true);
                    byte[] bytes = segment.getSegment();
                    if (bytes != null) {
                        out.write(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(out.toByteArray(), 2);
    }

    /**
     * The barcode content: the password's digits.
     */
    public static String getBarCode(Context context, String keyTOTP) {
        return keyTOTP;
    }

    /**
     * A standalone business code is shown as its data.
     */
    public static String getExtendQrCode(SmartCardHandler handler) {
        return handler != null ? handler.getData() : null;
    }

    /**
     * The home screen shows the smart card entry when the user config carries a smart card.
     */
    public static boolean isMainIconEnable() {
        GetUserConfigAfterStartupResponse userConfig = CardPreferences.getUserConfig();
        return userConfig != null && userConfig.getSmartCardInfo() != null;
    }
}
