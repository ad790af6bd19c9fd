/*
 * Lets an administrator point a door controller at a new server over Bluetooth. The caller passes
 * the device, door id, current address text and a new server id as intent extras. onCreate reads
 * them, shows the current address and wires the update button. A tap fetches an encrypted
 * URL-setting command from the backend, and AclinkController writes it to the device with this
 * activity as callback. When aclinkControl reports funcType 0x0B with ret 1 and returned data,
 * that data is uploaded as the door's encrypted AES key, with one progress dialog kept up across
 * all three steps.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.AclinkUrlSettingCommand;
import com.taltevo.aclink.rest.aclink.AclinkUrlSettingRequest;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import timber.log.Timber;

/**
 * 门禁设置服务地址
 */
public class AclinkServerActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback{
    
    /**
     * Intent extra keys. actionActivity writes the same literal strings, so both must stay equal
     * for parseArguments to find the values.
     */
    private static final String DEVICE = "device";
    private static final String DOOR_ID = "door_id";
    private static final String OLD_SERVER = "old_server";
    private static final String NEW_SERVER = "new_server";
    
    private BleDevice device;
    private long doorId;
    private String oldServer;
    /**
     * A server id sent to the backend, not an address; it is 0 when the extra is absent.
     */
    private long newServer;
    
    private TextView serverText;
    private TextView updateText;
    
    public static void actionActivity(Context context, BleDevice device, long doorId,
            String oldServer, long newServer){
        Intent intent = new Intent(context, AclinkServerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("door_id", doorId);
        intent.putExtra("old_server", oldServer);
        intent.putExtra("new_server", newServer);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_server);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // Arguments must be parsed first, because redirectToMainIfNeeded reads oldServer straight
        // away.
        parseArguments();
        redirectToMainIfNeeded();
    }
    
    /**
     * No action here: the flow moves on only through aclinkControl.
     */
    @Override
    public void onConnectSuccess(BleDevice aclinkDevice, int errorCode) {
        
    }
    
    @Override
    public void onDisConnected(boolean nexus, BleDevice mDevice, int status) {
        // A dropped link ends the wait without a toast, unlike onConnectFail.
        hideProgress();
    }
    
    @Override
    public void onConnectFail() {
        hideProgress();
        ToastManager.show(this, R.string.aclink_error_connect_fail);
    }
    
    @Override
    public void aclinkControl(BleDevice device, byte funcType, int ret, String data) {
        Timber.i(funcType + ">...."+ret);

        //设置门禁地址
        if(funcType == 0x0B){
            // Only ret 1 counts as success; any other value, for example 0 or 2, is put into the
            // failure text.
            if(ret == 1){
                showProgress(R.string.aclink_config_success_aes_key);
                if(data != null){
                    // The device's returned data becomes the encrypted AES key. The progress stays
                    // open until the upload callback hides it.
                    uploadAesKey(doorId, data);
                } else {
                    // A success without data leaves nothing to upload, so the wait just ends.
                    hideProgress();
                }
            } else {
                hideProgress();
                ToastManager.show(this, getString(R.string.aclink_setting_fail,  ret));
            }
        }
    }
    
    
    private void parseArguments() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra(DEVICE);
        // Missing extras fall back to 0 and null.
        doorId = intent.getLongExtra(DOOR_ID, 0);
        oldServer = intent.getStringExtra(OLD_SERVER);
        newServer = intent.getLongExtra(NEW_SERVER, 0);
    }

    private void redirectToMainIfNeeded() {
        LinearLayout serverLayout = (LinearLayout) findViewById(R.id.layout_server);
        serverText = (TextView) findViewById(R.id.tv_server);
        updateText = (TextView) findViewById(R.id.tv_bt_update);

        // Without an old address, a placeholder string is shown instead of a blank field.
        if(oldServer != null){
            serverText.setText(oldServer);
        } else {
            serverText.setText(R.string.aclink_null);
        }
        
        // Each accepted tap starts a new configuration with the doorId and newServer fields as
        // they are at that moment.
        updateText.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                requestServerUrl(doorId, newServer);
            }
        });
    }
    
    /**
     * Fetches the encrypted URL command and hands it to AclinkController.setUrl; the device's
     * answer then comes back through aclinkControl.
     */
    private void requestServerUrl(long doorId, long serverId) {
        showProgress(R.string.aclink_start_config);
        AclinkUrlSettingCommand cmd = new AclinkUrlSettingCommand();
        cmd.setDoorId(doorId);
        cmd.setServerId(serverId);
        RestRequestBase request = new AclinkUrlSettingRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                // A null request or response ends the wait without a message.
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }

                // Switches the progress text to the device-writing stage before the command goes
                // over Bluetooth.
                showProgress(R.string.aclink_start_settting_tips);
                // The cast needs the response to be an ActivingRestResponse; any other type throws
                // ClassCastException.
                ActivingRestResponse activingRestResponse = (ActivingRestResponse)response;

                DoorMessage doorMessage = activingRestResponse.getResponse();
                if (null != doorMessage) {
                    AclinkMessage message = doorMessage.getBody();
                    if(null != message) {
                        String data = message.getEncrypted();
                        if(data !=null ){
                            // Returning true leaves the progress visible until aclinkControl
                            // handles the device's reply.
                            AclinkController.instance().setUrl(device, data, AclinkServerActivity.this);
                            return true;
                        }
                    }
                }

                // A null message, body or encrypted field all fall through to this same
                // empty-command toast.
                ToastManager.showToastShort(AclinkServerActivity.this, R.string.aclink_cmd_empty_error);
                hideProgress();

                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
                // Backend errors only close the progress; no toast is shown here.
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });

        // The request is sent only here, after its callback is attached.
        executeRequest(request.call());
    }
    
    
    /**
     * 上报aes
     * @param doorId 门禁id
     */
    private void uploadAesKey(long doorId, String secretKey) {
        // A null key sends nothing and leaves the progress dialog as it is.
        if (secretKey != null) {
            UpdateDoorAccessCommand cmd = new UpdateDoorAccessCommand();
            cmd.setId(doorId);
            cmd.setEncryptedAesKey(secretKey);
            RestRequestBase request = new UpdateDoorAccessRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    
                    // Progress is hidden first, so every exit from this callback closes it.
                    hideProgress();
                    if (request == null || response == null) {
                        return false;
                    }
                    // Success is toasted, yet this branch returns false just like the others.
                    ToastManager.show(AclinkServerActivity.this, R.string.aclink_sync_success);
                    
                    return false;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
                    hideProgress();
                    ToastManager.show(AclinkServerActivity.this, R.string.aclink_sync_fail);
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

                }
            });

            executeRequest(request.call());
        }
    }
}
