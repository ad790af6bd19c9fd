/*
 * Step screen built on PcStepActivity that ties the business upload info from the launch JSON to
 * an upload id carried by a ScanUploadIdSucEvent. It gives the base step screen a drawable, a
 * browser upload URL and a capture action. When the event arrives, it sends the info and the id to
 * the server and closes once the request succeeds. A SyncFileCompleteEvent also closes it.
 */
package com.taltevo.android.scan.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.scan.PcStepActivity;
import com.taltevo.android.scan.upload.request.SignalScanEventRequest;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contentserver.UploadFileInfoCommand;
import com.taltevo.rest.user.SystemInfoResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PcDownloadStepActivity extends PcStepActivity implements RestCallback {

    private BusinessUploadInfo businessUploadInfo;

    /**
     * When no info was parsed, it shows a toast instead of sending. Otherwise the command carries
     * the title, file list, extension, limits and read-only flag from the info, plus the event's
     * upload id and the stored token and content server.
     */
    private void sendSignalScanRequest(ScanUploadIdSucEvent id) {
        if (businessUploadInfo == null) {
            ToastManager.show(this, R.string.load_data_fail);
            return;
        }
        UploadFileInfoCommand uploadFileInfoCommand = new UploadFileInfoCommand();
        uploadFileInfoCommand.setTitle(businessUploadInfo.getTitle());
        uploadFileInfoCommand.setInfos(businessUploadInfo.getInfos());
        uploadFileInfoCommand.setFileExtension(businessUploadInfo.getFileExtension());
        uploadFileInfoCommand.setLimitCount(businessUploadInfo.getLimitCount());
        uploadFileInfoCommand.setUploadId(id.getUploadId());
        uploadFileInfoCommand.setUserToken(NetworkSdkPreferences.getToken(this));
        uploadFileInfoCommand.setLimitPerSize(businessUploadInfo.getLimitPerSize());
        uploadFileInfoCommand.setReadOnly(businessUploadInfo.getReadOnly());
        uploadFileInfoCommand.setContentServer(NetworkSdkPreferences.getContentServer(this));
        RestRequestBase restRequestBase = new SignalScanEventRequest(this, uploadFileInfoCommand);
        restRequestBase.setRestCallback(this);
        executeRequest(restRequestBase.call());
    }

    @Override
    protected int redirectToMainIfNeeded() {
        return R.drawable.donwload_steps1_instructions_icon;
    }

    public static void actionActivity(Activity activity, String jsonString) {
        Intent intent = new Intent(activity, PcDownloadStepActivity.class);
        intent.putExtra(FileUploadBaseActivity.KEY_JSON_STRING, jsonString);
        activity.startActivity(intent);
        // Opens with a bottom-in enter animation.
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWindowTranslucent();
    }

    @Override
    protected String clearFixedOrientation() {
        SystemInfoResponse userSystemInfo = UserSystemInfoMMKV.getUserSystemInfo();
        if (userSystemInfo == null) {
            return "";
        }
        return userSystemInfo.getUploadUrlInBrowser();
    }

    @Override
    protected void setupActionBar() {
        UploadCaptureActivity.actionActivity(this);
    }

    private void isWindowTranslucent() {
        // Uses the same extra key as FileUploadBaseActivity, so the JSON passed from the PC upload
        // flow is read here.
        String jsonString = getIntent().getStringExtra(FileUploadBaseActivity.KEY_JSON_STRING);
        businessUploadInfo = GsonHelper.fromJson(jsonString, BusinessUploadInfo.class);

    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A successful signal closes this step.
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
        // Errors only show a toast and keep the screen open, so a later ScanUploadIdSucEvent sends
        // the request again.
        ToastManager.show(this, R.string.load_data_fail);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanUploadIdSucEvent(ScanUploadIdSucEvent event) {
        sendSignalScanRequest(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncFileCompleteEvent(SyncFileCompleteEvent event) {
        // Closes on sync completion, whether or not a signal request was sent from here.
        finish();
    }
}
