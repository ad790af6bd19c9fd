package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent X5 (com.tencent.tbs:tbssdk), whose served SDK downloads a native core from
 * Tencent's servers and loads it. There is no X5 core here: every WebView is the system WebView, so
 * the environment counts as set up at once, with no core download.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** isX5Core: false, the system WebView is used. */
        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            });
        }
    }

    /** The system WebView is always used here. */
    public static void forceSysWebView() {
    }

    /** Ready at once: the system WebView needs no core. */
    public static boolean isTbsCoreInited() {
        return true;
    }

    /** No core is downloaded here. */
    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    /** No core is downloaded here, so the listener hears nothing. */
    public static void setTbsListener(TbsListener listener) {
    }
}
