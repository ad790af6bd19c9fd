/*
 * Gives pages device hooks: opening system settings, intercepting the back button and vibrating.
 * Callbacks are stored in the inherited maps with an option naming their purpose, and a local
 * broadcast receiver answers them; it is registered in the constructor and unregistered in
 * onRecycle. A back-press broadcast reports to every "on_back_pressed_intercept" callback and
 * keeps them for later presses. A background-to-foreground broadcast reports once to every
 * "goto_system_setting" callback and then expires it.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.VibrateUtils;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceApi extends ApiWrapper {

    private static final String TAG = DeviceApi.class.getSimpleName();

    public DeviceApi(FeatureProxy proxy) {
        super(proxy);

        // One receiver is registered under two filters, and the single unregisterReceiver call in
        // onRecycle removes both registrations.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(
                        webViewReceiver,
                        new IntentFilter(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(
                        webViewReceiver,
                        new IntentFilter(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACKGROUND_TO_FOREGROUND));
    }

    @Override
    protected void onRecycle() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(webViewReceiver);
        super.onRecycle();
    }

    private BroadcastReceiver webViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            ELog.d(TAG, "onReceive, action = " + intent.getAction());
            if (intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED)) {
                // Each back-press listener gets an empty success result, and its entry stays
                // stored, so every later press reports again.
                for (Map.Entry<Integer, String> entry : optionIds.entrySet()) {
                    if (entry.getValue() != null &&
                            entry.getValue().equalsIgnoreCase("on_back_pressed_intercept")) {
                        JsContext jsContext = getJsContext(entry.getKey());
                        if (jsContext != null) {
                            jsContext.success(new JSONObject(), false);
                        }
                    }
                }
            } else if (intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACKGROUND_TO_FOREGROUND)) {
                // iterate over a copy, expired contexts are removed from optionIds
                for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
                    if (entry.getValue() != null &&
                            entry.getValue().equalsIgnoreCase("goto_system_setting")) {
                        JsContext jsContext = getJsContext(entry.getKey());
                        if (jsContext != null) {
                            // Returning from settings counts as success, and the callback is then
                            // expired so it fires only once.
                            jsContext.success(new JSONObject());
                            expiredJsContext(jsContext.getID());
                        }
                    }
                }
            }
        }
    };

    @JsInterface(RunOnType.UI_THREAD)
    public void gotoSystemSetting(JsContext jsContext) {
        int id = contextIdGenerator();
        try {
            // The callback is stored before the settings screen opens, so the return broadcast can
            // find it.
            newJsContext(id, jsContext, "goto_system_setting");

            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // If the settings screen can't be started, the stored callback is removed and the page
            // is told the call failed.
            expiredJsContext(id);
            jsContext.fail();
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressed(JsContext jsContext) {
        ELog.e(TAG, "注册回退事件监听");
        int id = contextIdGenerator();
        // Each call adds another listener, and none are removed here, so every earlier
        // registration still hears back presses.
        newJsContext(id, jsContext, "on_back_pressed_intercept");

        // Makes the web view route back presses through the intercept path.
        getWebView().setOnBackPressedInterceptSupport(true);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressedIntercept(JsContext jsContext) {
        try {
            String intercepted = jsContext.getArg().getString("intercepted");
            ELog.e(TAG, "intercepted = " + intercepted);
            // Only "intercepted" equal to "1", in any case, holds the back press; any other value
            // passes it on to the activity proxy.
            if (!(intercepted != null && intercepted.equalsIgnoreCase("1"))) {
                if (getProxy() != null && getProxy().getActivityProxy() != null) {
                    getProxy().getActivityProxy().onBackPressed();
                }
            } else if (StaticUtils.isDebuggable()){
                // In debuggable builds, a toast confirms that the press was held back.
                ToastManager.toast(getActivity(), "Debug: 事件已拦截");
            }
        } catch (JSONException e) {
            // A JSON error leaves the back press unhandled.
            e.printStackTrace();
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void vibrate(JsContext jsContext) {
        try {
            // Strength names map to levels: "light" 1, "medium" 2, "heave" 3; any other value, or
            // null, does nothing.
            String strength = jsContext.getArg().getString("strength");
            if (strength != null) {
                if (strength.equalsIgnoreCase("medium")) {
                    VibrateUtils.getInstance(ModuleApplication.getApplication()).vibrate(2);
                }else if (strength.equalsIgnoreCase("heave")) {
                    VibrateUtils.getInstance(ModuleApplication.getApplication()).vibrate(3);
                }else if (strength.equalsIgnoreCase("light")) {
                    VibrateUtils.getInstance(ModuleApplication.getApplication()).vibrate(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
