/*
 * Shows firmware version information for a door controller and asks the backend whether newer
 * firmware exists. onCreate reads the door id and the Bluetooth and Wi-Fi version strings from the
 * intent. It puts the screen into its up-to-date state with fixed version text and then calls
 * checkFirmware. A non-null version payload sets the same visibility again, so in every path shown
 * the download button and progress views stay hidden.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.CheckFirmwareVersionCommand;
import com.taltevo.aclink.rest.aclink.CheckFirmwareVersionRequest;
import com.taltevo.aclink.rest.aclink.CheckFirmwareVersionRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @description 固件升级
 */
public class AclinkUpgradeActivity extends BaseFragmentActivity{
    
    /**
     * Keys shared by actionActivity and parseArguments, which both use these constants.
     */
    private static final String DEVICE = "device";
    private static final String DOOR_ID = "door_id";
    private static final String BLE_VERSION = "ble_version";
    private static final String WIFI_VERSION = "wifi_version";
    private long doorId;
    private String bleVersion;
    private String wifiVersion;
    
    private LinearLayout progressLayout;
    private LinearLayout msgLayout;
    private Button downloadButton;
    private TextView versionText;
    private TextView descText;
    private ProgressBar progressBar;
    
    /**
     * A doorId of 0 makes checkFirmware skip the network request.
     */
    public static void actionActivity(Context context, BleDevice device, long doorId,
            String bleVersion, String wifiVersion){
        Intent intent = new Intent(context, AclinkUpgradeActivity.class);
        intent.putExtra(DEVICE, device);
        intent.putExtra(DOOR_ID, doorId);
        intent.putExtra(BLE_VERSION, bleVersion);
        intent.putExtra(WIFI_VERSION, wifiVersion);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_upgrade);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // Order matters: the views must be bound before checkFirmware, whose callback changes
        // their visibility.
        parseArguments();
        redirectToMainIfNeeded();
        checkFirmware(doorId, bleVersion, wifiVersion);
    }
    
    
    private void parseArguments(){
        Intent intent = this.getIntent();
        BleDevice device = intent.getParcelableExtra(DEVICE);
        // A missing door id defaults to 0, which checkFirmware treats as "no door selected".
        this.doorId = intent.getLongExtra(DOOR_ID, 0);
        this.bleVersion = intent.getStringExtra(BLE_VERSION);
        this.wifiVersion = intent.getStringExtra(WIFI_VERSION);
    }
    
    private void redirectToMainIfNeeded() {
        
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
        msgLayout = (LinearLayout) findViewById(R.id.layout_msg);
        downloadButton = (Button) findViewById(R.id.btn_download);
        versionText = (TextView) findViewById(R.id.tv_version);
        descText = (TextView) findViewById(R.id.tv_desc);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // A fixed version label and the latest-version tip are set here; the server's answer never
        // changes either text.
        versionText.setText("Doorlink Ac200 1.0.0");
        descText.setText(R.string.aclink_firmware_version_latest_tips);

        // Initial state: only the message area is visible.
        progressLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
    
    /**
     * Sends the door id with both version strings; null versions are passed on as they are.
     */
    private void checkFirmware(long doorId, String bleVersion, String wifiVersion){
        //版本检查
        //未选择门禁，不请求
        if (0 == doorId) {
            return;
        }

        CheckFirmwareVersionCommand cmd = new CheckFirmwareVersionCommand();
        cmd.setDoorId(doorId);
        cmd.setBleVer(bleVersion);
        cmd.setWifiVer(wifiVersion);
        RestRequestBase request = new CheckFirmwareVersionRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A missing request or response ends any progress wait and leaves the screen
                // unchanged.
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }

                //获取版本信息
                CheckFirmwareVersionRestResponse restResponse = (CheckFirmwareVersionRestResponse)response;

                //根据返回值更新控件显示
                if (null != restResponse.getResponse()) {
                    // Only a non-null payload touches the views, and it sets the same visibility
                    // as the initial state.
                    progressLayout.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                // Returns true for any response that arrived, even when its payload is null.
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
                // Errors change no views, so the message area from the initial state remains.
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });

        executeRequest(request.call());
    }
}
