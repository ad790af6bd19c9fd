package com.heytap.mcssdk.utils;

import android.util.Log;

/**
 * Stand-in for OPPO HeyTap mcssdk (not served): com.heytap.mcssdk.utils.LogUtil, the SDK's log,
 * of which e(String) writes an error line.
 */
public class LogUtil {

    private static final String TAG = "mcssdk";

    private LogUtil() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
