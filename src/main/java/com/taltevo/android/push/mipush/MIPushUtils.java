/*
 * Sets up Xiaomi push. init registers with the MiPush client only when the app ID and key
 * resources are both non-empty, the device runs MIUI, and the current process is the main process.
 * clearMiPushNotification clears the app's Xiaomi notifications using the application context.
 */
package com.taltevo.android.push.mipush;

import android.app.ActivityManager;
import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.OSUtils;
import com.taltevo.android.utils.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MIPushUtils {

    /**
     * 当前进程是否是主要进程
     */
    private static boolean isMainProcess() {
        // The current process counts as main only when its pid appears in the running list under
        // the package name itself. A process named "<package>:push" therefore returns false. A
        // null ActivityManager or a null process list also gives false.
        boolean isMainProcess = false;
        ActivityManager activityManager = (ActivityManager) ModuleApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                final String mainProcessName = ModuleApplication.getContext().getPackageName();
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                    if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                        isMainProcess = true;
                        break;
                    }
                }
            }
        }
        return isMainProcess;
    }

    /**
     * 清除通知条
     */
    public static void clearMiPushNotification() {
        MiPushClient.clearNotification(ModuleApplication.getContext());
    }

    public static void init(){
        if(isEnable()){
            // Other processes of the app skip registration entirely.
            if (isMainProcess()) {
                //注册push服务
                String APP_ID = ModuleApplication.getContext().getResources().getString(R.string.mipush_appid);
                String APP_KEY = ModuleApplication.getContext().getResources().getString(R.string.mipush_appkey);
                // The result arrives later, in MiPushMessageReceiver.onReceiveRegisterResult.
                MiPushClient.registerPush(ModuleApplication.getContext(), APP_ID, APP_KEY);
            }
        }
    }

    public static boolean isEnable(){
        String APP_ID = ModuleApplication.getContext().getResources().getString(R.string.mipush_appid);
        String APP_KEY = ModuleApplication.getContext().getResources().getString(R.string.mipush_appkey);
        // An empty app ID or key resource disables Xiaomi push even on MIUI devices.
        return !Utils.isNullString(APP_ID) && !Utils.isNullString(APP_KEY) && OSUtils.isMIUI();
    }

}
