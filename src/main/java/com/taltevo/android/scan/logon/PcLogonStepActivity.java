/*
 * PC logon step screen built on PcStepActivity. The link shown is the logon server address from
 * stored system info, and the scan button opens LogonCaptureActivity. A ScanLogonIdSucEvent
 * carrying the scanned id starts ScanLogonActivity with that id and the JSON this screen was
 * launched with. A LogonSucByScanEvent closes this screen.
 */
package com.taltevo.android.scan.logon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.scan.PcStepActivity;
import com.taltevo.rest.user.SystemInfoResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PcLogonStepActivity extends PcStepActivity {

    private String logonJson;

    public static void actionActivity(Activity activity, String jsonString) {
        Intent intent = new Intent(activity, PcLogonStepActivity.class);
        intent.putExtra("jsonString", jsonString);
        activity.startActivity(intent);
        // The opening animation pairs with the closing animation applied in PcStepActivity.finish.
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    private void isWindowTranslucent() {
        // Read after super.onCreate, so it is not available to the hooks that the base class calls
        // during onCreate.
        logonJson = getIntent().getStringExtra("jsonString");
    }

    @Override
    protected int redirectToMainIfNeeded() {
        return R.drawable.club_login_scan_steps1_instructions_icon;
    }

    @Override
    protected String clearFixedOrientation() {
        SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
        if(systemInfoResponse==null){
            // An empty string makes the base class skip building the clickable link.
            return "";
        }else{
            return systemInfoResponse.getScanForLogonServer();
        }
    }
    @Override
    protected void setupActionBar() {
        LogonCaptureActivity.actionActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWindowTranslucent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonSucByScanEvent(LogonSucByScanEvent logonSucByScanEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanLogonIdSucEvent(ScanLogonIdSucEvent scanLogonIdSucEvent) {
        // Forwards the JSON extra received at launch, so a screen started without it passes null.
        ScanLogonActivity.actionActivity(this, scanLogonIdSucEvent.getLogonId(), logonJson);
    }
}
