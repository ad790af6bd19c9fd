package com.taltevo.android.push.huawei;

import android.app.Activity;
import android.app.Application;

/**
 * Huawei push. The Huawei Mobile Services push SDK is not in this build, so Huawei push is never
 * enabled and ZlPushManager.initHuaweiPush does nothing.
 */
public class HuaweiPushUtils {

    public static boolean isPushEnable() {
        return false;
    }

    public static void init(Application application, Activity activity) {
    }

    public static void connect(Activity activity) {
    }
}
