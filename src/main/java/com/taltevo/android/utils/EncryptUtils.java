/*
 * Hashes text with MD5 or SHA-256 through one shared helper, which encodes the text as UTF-8 and
 * the digest as lower-case hex; null text gives null.
 */
package com.taltevo.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of text as lower-case hex (UTF-8 bytes).
 */
public class EncryptUtils {

    public static String digestMD5(String text) {
        return digest("MD5", text);
    }

    public static String digestSHA256(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking makes the byte a non-negative int, so -1 becomes 255 and prints "ff",
                // while %02x keeps a leading zero, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide both algorithms, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
