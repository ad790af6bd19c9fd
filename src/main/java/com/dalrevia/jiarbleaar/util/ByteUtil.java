package com.dalrevia.jiarbleaar.util;

import java.util.Arrays;

public class ByteUtil {

    /**
     * The caller's command bytes as the data part of a frame: a copy, so the caller's array may
     * change while the session's worker encrypts. Null stays null.
     */
    public static byte[] toPayload(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }
}
