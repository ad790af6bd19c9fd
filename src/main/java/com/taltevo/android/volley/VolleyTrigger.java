package com.taltevo.android.volley;

import android.content.Context;

import com.taltevo.android.utils.Logger;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;

/**
 * Starts the REST layer and holds what its requests need: the application context, the network
 * state, the user agent and device id they send, and the logging switches.
 */
public final class VolleyTrigger {

    private static Context context;
    private static NetStateHelper netHelper;
    private static String userAgent;
    private static String deviceId;

    private VolleyTrigger() {
    }

    /**
     * @param serverBase the server requests are sent to
     * @param prefix     the path under it that API paths go to
     * @param cacheDir   the response cache directory, under external storage
     * @param netHelper  the network state that requests consult
     */
    public static void initialize(Context context, String serverBase, String prefix, String cacheDir, NetStateHelper netHelper) {
        VolleyTrigger.context = context.getApplicationContext();
        VolleyTrigger.netHelper = netHelper;
        NetworkSdkPreferences.initialize(VolleyTrigger.context, serverBase, prefix, cacheDir);
    }

    public static Context getContext() {
        return context;
    }

    public static NetStateHelper getNetHelper() {
        return netHelper;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        VolleyTrigger.userAgent = userAgent;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        VolleyTrigger.deviceId = deviceId;
    }

    /**
     * Requests and responses are written to the log.
     */
    public static void setDebuggable(boolean debuggable) {
        Logger.setDebuggable(debuggable);
    }

    /**
     * Requests and responses are also written to the log file.
     */
    public static void setCheckoutLogToSDCard(boolean checkout) {
        Logger.setCheckoutLogToSDCard(checkout);
    }

    public static void setLogWriteOutPath(String path) {
        Logger.setLogWriteOutPath(path);
    }
}
