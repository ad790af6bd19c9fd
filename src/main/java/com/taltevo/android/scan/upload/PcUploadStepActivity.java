/*
 * Runs the PC upload step screen. It keeps the JSON string from its launch intent, gives the base
 * class an instructions drawable and the browser upload URL from cached system info, and opens the
 * QR capture screen from setupActionBar. When a ScanUploadIdSucEvent arrives on the main thread,
 * it starts SyncUploadFileActivity with the stored JSON and the scanned upload id. A
 * SyncFileCompleteEvent closes this screen.
 */
package com.taltevo.android.scan.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.scan.PcStepActivity;
import com.taltevo.rest.user.SystemInfoResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PcUploadStepActivity extends PcStepActivity {

    /**
     * Stores the JSON under the "jsonString" key, which parseIntent reads back. It opens the
     * screen with a bottom slide-in animation.
     */
    public static void actionActivity(Activity context, String jsonString) {
        Intent intent = new Intent(context, PcUploadStepActivity.class);
        intent.putExtra("jsonString", jsonString);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    /**
     * Raw JSON from the launch intent, null if the extra was absent. It is passed on unchanged to
     * SyncUploadFileActivity, never parsed here.
     */
    private String uploadJson;

    private void parseIntent() {
        Intent intent = getIntent();
        uploadJson = intent.getStringExtra("jsonString");
    }

    @Override
    protected int redirectToMainIfNeeded() {
        return R.drawable.donwload_steps1_instructions_icon;
    }

    @Override
    protected String clearFixedOrientation() {
        SystemInfoResponse response = UserSystemInfoMMKV.getUserSystemInfo();
        // Returns an empty string instead of dereferencing null when no system info is cached.
        return response == null ? "" : response.getUploadUrlInBrowser();
    }

    @Override
    protected void setupActionBar() {
        UploadCaptureActivity.actionActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so uploadJson is set before any scan event can forward it.
        parseIntent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanUploadIdSucEvent(ScanUploadIdSucEvent event) {
        // The upload id comes from the scanned QR text that UploadCaptureActivity posted.
        SyncUploadFileActivity.actionActivity(this, uploadJson, event.getUploadId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncFileCompleteEvent(SyncFileCompleteEvent event) {
        // Posted by SyncUploadFileActivity's complete button, so this step screen closes together
        // with the sync screen.
        finish();
    }

}
