/*
 * Keeps open page callbacks for the handheld scanner, each tagged OPTION_IDATA_SCAN in optionIds.
 * One broadcast receiver is registered on the first startScan. Each scan result is answered to
 * every tagged callback. stopScan and onRecycle both run releaseScan, which interrupts and expires
 * all such callbacks and unregisters the receiver.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in scanner of iData handhelds, which broadcasts each code it reads
 * (action android.intent.action.SCANRESULT, extra "value"). startScan keeps its callback and
 * answers {code} for every read, while its page is in front, until stopScan.
 */
public class IDataApi extends ApiWrapper {

    public static final String ACTION_SCAN_RESULT = "android.intent.action.SCANRESULT";
    public static final String EXTRA_VALUE = "value";
    /**
     * The tag that marks a kept JsContext as a scan listener in optionIds.
     */
    private static final String OPTION_IDATA_SCAN = "option_idata_scan";

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered; the second would throw.
     */
    private boolean registered;

    public IDataApi(FeatureProxy proxy) {
        super(proxy);
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trimming removes leading and trailing whitespace, so a read of " 6901234 \n" answers
            // {code: "6901234"}.
            String value = intent.getStringExtra(EXTRA_VALUE);
            // A read answers the page in front, not one beneath it that scans too.
            if (value == null || !WebViewApi.inFront(getActivity())) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("code", value.trim());
            // Iterates over a copy so callbacks that change optionIds cannot break the loop. Every
            // scan listener gets the same json, and the context is answered without being removed.
            for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
                if (OPTION_IDATA_SCAN.equals(entry.getValue())) {
                    JsContext jsContext = getJsContext(entry.getKey());
                    if (jsContext != null) {
                        jsContext.success(json, false);
                    }
                }
            }
        }
    };

    @JsInterface(RunOnType.UI_THREAD)
    public void startScan(JsContext context) {
        if (getContext() == null) {
            context.fail();
            return;
        }
        // Later startScan calls add another listener but reuse the one receiver.
        if (!registered) {
            getContext().registerReceiver(scanReceiver, new IntentFilter(ACTION_SCAN_RESULT));
            registered = true;
        }
        // No answer is sent here; the call stays open until a scan result arrives or releaseScan
        // interrupts it.
        newJsContext(contextIdGenerator(), context, OPTION_IDATA_SCAN);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void stopScan(JsContext context) {
        // Releases every scan listener of this API, not only the one from a matching startScan.
        releaseScan();
        context.success(new JSONObject());
    }

    @Override
    protected void onRecycle() {
        releaseScan();
        super.onRecycle();
    }

    /**
     * Interrupts each kept scan context before expiring it, so the page is told the call ended.
     */
    private void releaseScan() {
        for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
            if (OPTION_IDATA_SCAN.equals(entry.getValue())) {
                JsContext jsContext = getJsContext(entry.getKey());
                if (jsContext != null) {
                    jsContext.interrupt();
                }
                expiredJsContext(entry.getKey());
            }
        }
        // registered is reset even when no context is left to unregister from.
        if (registered && getContext() != null) {
            getContext().unregisterReceiver(scanReceiver);
        }
        registered = false;
    }
}
