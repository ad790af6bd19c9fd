package com.tencent.bugly.crashreport;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport), an outside service:
 * the served 3.2.422 starts its own threads, reads /proc and uploads to Bugly's servers on init.
 * Here nothing is collected or sent; the user scene tag is kept so that it reads back as set.
 */
public class CrashReport {

    private static int userSceneTag;

    private CrashReport() {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppPackageName(String appPackageName) {
        }

        public void setAppReportDelay(long delayMillis) {
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void closeBugly() {
    }

    public static void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }

    public static int getUserSceneTagId(Context context) {
        return userSceneTag;
    }

    /** Bugly's JavaScript error monitor: nothing is watched; answers false. */
    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        return false;
    }
}
