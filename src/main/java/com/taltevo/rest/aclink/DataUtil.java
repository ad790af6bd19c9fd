package com.taltevo.rest.aclink;

/**
 * Byte packing for the door QR codes: integers in big-endian order unless the name says
 * little-endian.
 */
public class DataUtil {

    public static byte[] intToByteArray(int value) {
        return new byte[] {
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    public static byte[] intToByteArrayLittleEndian(int value) {
        return new byte[] {
                (byte) value,
                (byte) (value >>> 8),
                (byte) (value >>> 16),
                (byte) (value >>> 24)
        };
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[] {
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
