/*
 * Shows a BLE door device by name and MAC address and embeds a community or enterprise fragment.
 * The fragment is chosen by the owner type in the activation command passed in. On submit, the
 * activity posts a QR activation result to the server with the door id, the MAC and the current
 * time. The activity is its own REST callback, so the request's state drives the submit button and
 * a completed request opens the success screen.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultCommand;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultRequest;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

public class AclinkQrRelativeActivity extends BaseFragmentActivity implements RestCallback {

    private BleDevice device;
    private SubmitMaterialButton submitButton;
    private long doorId;
    private String alid;
    private TextView tvMacAddress;

    private DoorAccessActivingV2Command activeCommand;

    /**
     * The extras do not follow the parameter names. groupId is stored as "alid", displayName as
     * "data" (later parsed as the activation command JSON), and data as "model" (later used as the
     * display name). Callers must pass arguments in the order that onCreate reads them.
     */
    public static void actionActivity(Context context, BleDevice device, long doorId, String groupId, String displayName, String data) {
        Intent intent = new Intent(context, AclinkQrRelativeActivity.class);
        intent.putExtra("ble_device", device);
        intent.putExtra("doorId", doorId);
        intent.putExtra("alid", groupId);
        intent.putExtra("data", displayName);
        intent.putExtra("model", data);
        context.startActivity(intent);
    }

    public AclinkQrRelativeActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_qr_relative);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        Intent intent = getIntent();
        device = intent.getParcelableExtra("ble_device");
        doorId = intent.getLongExtra("doorId", 0);
        alid = intent.getStringExtra("alid");
        String data = intent.getStringExtra("data");
        // The "data" extra must hold the JSON of a DoorAccessActivingV2Command. The raw string is
        // also handed to the chosen fragment.
        activeCommand = GsonHelper.fromJson(data, DoorAccessActivingV2Command.class);
        String displayName = intent.getStringExtra("model");
        if (!TextUtils.isEmpty(device.getName())) {
            setTitle(device.getName());
        }
        // An owner type equal to the community code picks the community fragment; every other
        // value picks the enterprise fragment.
        if (activeCommand.getOwnerType().equals(AclinkValueOwnerType.COMMUNITY.getCode())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.relative_container, RelativeQrCommunityFragment.newInstance(device, data, displayName, alid)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.relative_container, RelativeQrEnterpriseFragment.newInstance(device, data, displayName, alid)).commit();
        }
        tvMacAddress = (TextView) findViewById(R.id.tv_mac_address);
        TextView tvCompany = (TextView) findViewById(R.id.tv_company);
        TextView tvOfficeAddress = (TextView) findViewById(R.id.tv_office_address);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_relative);
        tvMacAddress.setText(device.getMacAddress());
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Each tap posts the result using the MAC address of the device shown on screen.
                postActiveResult(device.getMacAddress());
            }
        });

    }

    /**
     * Opens the success screen, titled with the device name, whatever the response body contains.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        PostQrActiveResultRestResponse restResponse = (PostQrActiveResultRestResponse) response;
        restResponse.getResponse();
        AclinkActiveSuccessActivity.actionActivity(this, device.getName());
        return false;
    }

    /**
     * Puts the button in state 2 while the request runs and back in state 1 once it is idle, done
     * or quit.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                submitButton.updateState(2);
                break;
            case IDEL:
            case DONE:
            case QUIT:
                submitButton.updateState(1);
                break;
        }
    }

    /**
     * Restores the button to state 1 after an error so the user can submit again.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        submitButton.updateState(1);
        return false;
    }

    /**
     * Makes the container that holds the submit button visible.
     */
    public void setButtonEnable() {
        findViewById(R.id.button_container).setVisibility(View.VISIBLE);
    }

    /**
     * The time sent is the current device clock in milliseconds. The request is tagged with id 43
     * and reports back to this activity's callbacks.
     */
    private void postActiveResult(String mac) {
        PostQrActiveResultCommand command = new PostQrActiveResultCommand();
        command.setDoorId(doorId);
        command.setHardwareId(mac);
        command.setTime(System.currentTimeMillis());
        PostQrActiveResultRequest request = new PostQrActiveResultRequest(this, command);
        request.setId(43);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
