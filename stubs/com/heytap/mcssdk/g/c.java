package com.heytap.mcssdk.g;

import android.util.Log;

/**
 * Stand-in for OPPO HeyTap mcssdk (not served), kept under its minified name com.heytap.mcssdk.g.c:
 * the SDK's log, of which b(String) writes an error line.
 */
public class c {

    private static final String TAG = "mcssdk";

    private c() {
    }

    public static void b(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
