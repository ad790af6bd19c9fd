package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: no push service runs, so nothing arrives. */
public class MiPushClient {

    private MiPushClient() {
    }

    /** Registration never completes: there is no MiPush service to answer. */
    public static void registerPush(Context context, String appID, String appToken) {
    }

    public static void clearNotification(Context context) {
    }
}
