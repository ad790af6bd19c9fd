/*
 * Page calls that report app and device facts, or close the page. getAppInfo and getNetworkType
 * run off the UI thread and build their JSON from resources, build constants and the connectivity
 * manager. closeWindow runs on the UI thread and finishes the hosting screen through the proxy.
 * The two query calls fail when the API has no context.
 */
package com.taltevo.android.browser.jssdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;

/**
 * Basic facts about the app and the device, and closing the page.
 */
public class BasicApi extends ApiWrapper {

    public BasicApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * Answers {appName, appVersion, appVersionCode, platform: "android", osVersion, model}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void getAppInfo(JsContext context) {
        // Without a context the app name resource cannot be read, so the call fails instead of
        // answering partial data.
        if (getContext() == null) {
            context.fail();
            return;
        }
        JSONObject json = new JSONObject();
        json.put("appName", getContext().getString(R.string.flavor_app_name));
        // The app's version is kept in its config (TaltevoApplication), as the update check sends it.
        json.put("appVersion", StaticUtils.getVersionName());
        // Also taken from StaticUtils, alongside the version name.
        json.put("appVersionCode", StaticUtils.getVersionCode());
        json.put("platform", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        context.success(json);
    }

    /**
     * Answers {networkType}: "wifi", "mobile", "other" or "none".
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void getNetworkType(JsContext context) {
        if (getContext() == null) {
            context.fail();
            return;
        }
        // Same mapping as NetworkEvent: not connected or no manager gives "none", then wifi,
        // mobile, and anything else "other".
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type;
        if (info == null || !info.isConnected()) {
            type = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = "mobile";
        } else {
            type = "other";
        }
        JSONObject json = new JSONObject();
        json.put("networkType", type);
        context.success(json);
    }

    /**
     * Interrupts the call instead of answering it, since the page is closed by the finish that
     * follows.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void closeWindow(JsContext context) {
        context.interrupt();
        getProxy().finish();
    }
}
