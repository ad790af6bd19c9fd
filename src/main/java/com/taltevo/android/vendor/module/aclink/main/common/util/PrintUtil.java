package com.taltevo.android.vendor.module.aclink.main.common.util;

import timber.log.Timber;

/**
 * Logs byte arrays of the door-device protocol.
 */
public class PrintUtil {

    /**
     * The prefix followed by the bytes as unsigned hex, separated by spaces; it is also logged.
     */
    public static String printArray(String prefix, byte[] data) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    builder.append(' ');
                }
                builder.append(String.format("%02X", data[i] & 0xff));
            }
        }
        String text = builder.toString();
        Timber.d(text);
        return text;
    }
}
