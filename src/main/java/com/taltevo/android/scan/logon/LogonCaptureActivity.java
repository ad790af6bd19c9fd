/*
 * Camera scan screen for PC logon. When a result has non-empty text, it posts that text as a
 * ScanLogonIdSucEvent on the default EventBus and closes. A null or empty result sends
 * decode_failed to its handler instead.
 */
package com.taltevo.android.scan.logon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.taltevo.android.R;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.Utils;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

public class LogonCaptureActivity extends CaptureActivity {


    public static void actionActivity(Activity activity) {
        // Starts the scanner only when checkCameraPermission returns true. Otherwise nothing is
        // launched here.
        if (checkCameraPermission(activity)) {
            activity.startActivity(new Intent(activity, LogonCaptureActivity.class));
        }
    }

    @Override
    protected boolean redirectToMainIfNeeded() {
        return false;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Runs on every decode callback, before the result is checked.
        viewfinderView.disableFlashlight();
        inactivityTimer.onActivity();
        if (null == rawResult || Utils.isNullString(rawResult.getText())) {
            Message.obtain(getHandler(), R.id.decode_failed).sendToTarget();
        } else {
            clearFixedOrientation();
            EventBus.getDefault().post(new ScanLogonIdSucEvent(rawResult.getText()));
            finish();
        }
    }
}
