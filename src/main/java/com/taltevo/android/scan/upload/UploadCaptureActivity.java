/*
 * Scans a QR code and turns its text into an upload id. An empty or missing result sends
 * decode_failed to the capture handler. Any other result posts ScanUploadIdSucEvent with the text
 * and closes the screen.
 */
package com.taltevo.android.scan.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.taltevo.android.R;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.Utils;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

public class UploadCaptureActivity extends CaptureActivity {

    /**
     * Starts the screen only when checkCameraPermission returns true. Otherwise nothing is opened.
     */
    public static void actionActivity(Activity context) {
        if (checkCameraPermission(context)) {
            Intent intent = new Intent(context, UploadCaptureActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        viewfinderView.disableFlashlight();
        inactivityTimer.onActivity();
        // Utils.isNullString treats a blank decode as a failure, the same as a null result.
        if (result == null || Utils.isNullString(result.getText())) {
            Message.obtain(getHandler(), R.id.decode_failed).sendToTarget();
        } else {
            clearFixedOrientation();
            EventBus.getDefault().post(new ScanUploadIdSucEvent(result.getText()));
            finish();
        }
    }

    @Override
    protected boolean redirectToMainIfNeeded() {
        // Always returns false for this capture screen.
        return false;
    }
}
