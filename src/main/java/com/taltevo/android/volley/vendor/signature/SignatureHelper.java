/*
 * A stateless helper with one static entry point. It builds a fresh Mac on each call, so
 * concurrent callers share no state.
 */
package com.taltevo.android.volley.vendor.signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters: HMAC-SHA1 over the parameters sorted by name, each name followed by
 * its value, keyed with the app secret, in Base64.
 */
public final class SignatureHelper {

    private SignatureHelper() {
    }

    public static String computeSignature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by name and leaves the caller's map unchanged: {b=2, a=1} signs
        // "a1b2". A null value contributes only its name. A null key makes the copy throw
        // NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey());
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(RequestConstant.SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // HmacSHA1 is a standard JCA algorithm, so these checked exceptions are rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
