package com.taltevo.android.vendor.module.aclink.main.common.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the door-device key exchange: the app makes a key pair, sends the public modulus, and
 * the device answers with the session key encrypted by it (raw RSA, no padding).
 */
public class RSAUtil {

    public static KeyPair generateKey(int keySize) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(keySize);
        return generator.generateKeyPair();
    }

    /** Decrypts the data with the PKCS#8-encoded private key. */
    public static byte[] decryptBCByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
