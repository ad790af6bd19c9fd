package com.taltevo.android.volley.vendor.signature;

/**
 * Constants of signed requests.
 */
public interface RequestConstant {

    /**
     * The secret that SignatureHelper signs parameters with; it goes with the app key a request
     * sends.
     */
    String SECRET_KEY = "YOUR_SECRET_KEY";
}
