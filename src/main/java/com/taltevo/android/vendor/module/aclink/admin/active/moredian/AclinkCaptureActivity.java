/*
 * Extends the QR scanner and sends each non-empty decode to one of two server calls on
 * MoredianViewModel, observing the returned LiveData on this activity. The intent's "data" extra
 * picks the branch, so the caller chooses activation or configuration when it launches the scanner
 * through actionActivity. On success the next screen opens and this one finishes. On failure the
 * message shows as a top tip and the screen stays open.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.Result;
import com.taltevo.aclink.rest.aclink.ThirdPartActivingCommand;
import com.taltevo.aclink.rest.aclink.ThirdPartCustomConfigCommand;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.MoredianViewModel;
import com.taltevo.android.vendor.module.aclink.vo.Status;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.StringRestResponse;

/**
 * The scanner of the face-recognition (Moredian) doors. With "data" (a ThirdPartActivingCommand as
 * JSON, from QRActiveActivity) the scanned device code completes the command and the door is
 * activated, then QRActiveSuccessActivity opens; without it the scanned code asks for the device's
 * configuration code, which ConfigCodeActivity shows. An empty scan goes the scanner's own way.
 */
public class AclinkCaptureActivity extends CaptureActivity {

    /**
     * Used for the configuration-code flow: it passes no "data", so handleDecode requests the
     * dynamic code.
     */
    public static void actionActivity(Activity activity, boolean resultQr, boolean closeAfterScan, boolean scanFromAlbum) {
        actionActivity(activity, resultQr, closeAfterScan, scanFromAlbum, null);
    }

    public static void actionActivity(Activity activity, boolean resultQr, boolean closeAfterScan, boolean scanFromAlbum, String data) {
        Intent intent = new Intent(activity, AclinkCaptureActivity.class);
        intent.putExtra("result_qr", resultQr);
        intent.putExtra(KEY_IS_CLOSE_AFTER_SCAN, closeAfterScan);
        intent.putExtra("scan_from_album", scanFromAlbum);
        // A null data is still put, and getStringExtra reads it back as null, which selects the
        // configuration branch.
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap bitmap) {
        // A null result or empty text goes to the parent's handling, and no server call is made.
        String code = rawResult == null ? null : rawResult.getText();
        if (Utils.isNullString(code)) {
            super.handleDecode(rawResult, bitmap);
            return;
        }
        // The ViewModel is scoped to this activity, so repeated decodes reuse one instance.
        MoredianViewModel viewModel = new ViewModelProvider(this).get(MoredianViewModel.class);
        String data = getIntent().getStringExtra("data");
        if (!Utils.isNullString(data)) {
            // The caller's JSON supplies every other field of the command; only the scanned code
            // is filled in here.
            ThirdPartActivingCommand command = GsonHelper.fromJson(data, ThirdPartActivingCommand.class);
            command.setQrCode(code);
            // Each decode adds a new observer to a fresh LiveData, and each observer lives as long
            // as this activity's lifecycle.
            viewModel.thirdPartActiving(this, command).observe(this, resource -> {
                if (resource.getStatus() == Status.SUCCESS) {
                    QRActiveSuccessActivity.actionActivity(this, command.getName());
                    finish();
                } else if (!Utils.isNullString(resource.getMessage())) {
                    showTopTip(resource.getMessage());
                }
            });
        } else {
            ThirdPartCustomConfigCommand command = new ThirdPartCustomConfigCommand();
            command.setQrCode(code);
            viewModel.getDynamicPwd(this, command).observe(this, resource -> {
                // Success alone is not enough: the data must be a StringRestResponse, and its
                // response string is the code passed on.
                if (resource.getStatus() == Status.SUCCESS && resource.getData() instanceof StringRestResponse) {
                    ConfigCodeActivity.actionActivity(this, ((StringRestResponse) resource.getData()).getResponse());
                    finish();
                } else if (!Utils.isNullString(resource.getMessage())) {
                    showTopTip(resource.getMessage());
                }
            });
        }
    }
}
