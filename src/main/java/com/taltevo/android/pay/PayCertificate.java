package com.taltevo.android.pay;

import android.content.Context;

/**
 * Keeps the security pay server that the system info answer names.
 */
public class PayCertificate {
    private static final String PREF_NAME = "pay_certificate";
    private static final String KEY_PAY_HOST = "pay_host";

    public static void savePayHost(Context context, String host) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PAY_HOST, host).apply();
    }
}
