/*
 * Opens a QR capture screen for the page and returns the decoded text. qrParse checks camera
 * permission first. Without it, it posts a PermissionEvent with request code 4 and parks the
 * context, which onPermissionGrantedEvent replays on the main thread once the matching grant
 * arrives. With permission, it registers the context under a fresh request code tagged
 * "scan_api_qr_parse" and starts CaptureActivity. onActivityResult looks the context and tag up by
 * request code, expires the entry, and resolves the call.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.PermissionEvent;
import com.taltevo.android.browser.event.PermissionGrantedEvent;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanApi extends ApiWrapper {
    private static final String TAG = "ScanApi";
    private JsContext pendingJsContext;

    public ScanApi(FeatureProxy proxy) {
        super(proxy);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRecycle() {
        EventBus.getDefault().unregister(this);
        super.onRecycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both lookups happen before expiredJsContext drops the entry, so each request code
        // resolves at most once.
        JsContext context = getJsContext(requestCode);
        String option = getOption(requestCode);

        expiredJsContext(requestCode);

        if (context == null) {
            return;
        }

        // Success needs RESULT_OK, an intent, the qr_parse tag, a valid-scan flag and non-empty
        // data. A scan that is invalid or has empty data fails; any other outcome, such as leaving
        // the screen, cancels.
        if (resultCode == Activity.RESULT_OK && intent != null) {

            if (option.equals("scan_api_qr_parse")) {
                boolean isQrValid = intent.getBooleanExtra("key_result_qr_scan", false);
                String qrData = intent.getStringExtra("key_result_qr_data");
                // The data type defaults to 2 when the capture screen sets none.
                int type = intent.getIntExtra("key_result_data_type", 2);
                if (isQrValid && !Utils.isNullString(qrData)) {
                    // 解析成功, 返回二维码原始字符串
                    ELog.d(TAG, "qrdata = " + qrData);
                    context.success(result4QrParse(qrData, type));
                } else {
                    // 二维码不符合规范
                    context.fail();
                }
            } else {
                context.cancel();
            }

        } else {
            context.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        if (event == null) {
            return;
        }
        switch (event.requestCode) {
            case 4:
                // Cleared before the replay because qrParse parks the context again if permission
                // is still missing.
                if (pendingJsContext != null) {
                    JsContext context = pendingJsContext;
                    pendingJsContext = null;
                    qrParse(context);
                }
                break;
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void qrParse(final JsContext context) {
        if (!PermissionUtils.hasPermissionForCamera(getActivity())) {
            // camera permission request code
            EventBus.getDefault().post(new PermissionEvent(4));
            pendingJsContext = context;
            return;
        }
        // The page can turn album scanning off. When the flag is missing or not a boolean,
        // getBoolean throws and the default true is kept.
        boolean scanFromAlbumEnable = true; // 默认开启图库扫码
        try {
            JSONObject json = context.getArg();
            scanFromAlbumEnable = json.getBoolean("scanFromAlbumEnable");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
        }
        Intent intent = CaptureActivity.buildIntent(getActivity(), scanFromAlbumEnable, true);

        try {
            // Registered before the activity starts so its result can find the context; if no
            // activity handles the intent, launchError answers the call.
            int requestCode = contextIdGenerator();
            newJsContext(requestCode, context, "scan_api_qr_parse");
            startActivityForResult(requestCode, intent);
        } catch (ActivityNotFoundException e) {
            launchError(context);
        }
    }

    /**
     * Success payload, e.g. {"qrData": "<scanned text>", "type": 2}.
     */
    public JSONObject result4QrParse(String qrData, int type) {
        JSONObject json = new JSONObject();
        json.put("qrData", qrData);
        json.put("type", type);
        return json;
    }
}
