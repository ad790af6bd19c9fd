package com.dalrevia.jiarbleaar.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding and a zero IV, so the last 16-byte block of the result
 * depends on every input byte (FrameCodec takes its check bytes from it). The key is the MD5 of
 * App_ID followed by APP_SECRET.
 */
public class CipherUtil {

    /**
     * @param hexData the plain bytes as hex text
     * @return the cipher text, a whole number of 16-byte blocks
     */
    public static byte[] encrypt(String hexData, String appId, String appSecret) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5")
                .digest((appId + appSecret).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(HexUtil.fromHex(hexData));
    }
}
