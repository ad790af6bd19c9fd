/*
 * Lets the user enter a Wi-Fi name and password for a Bluetooth door device and pushes them to the
 * device in two stages. The typed values are cached and sent to the server in an
 * AclinkMgmtCommand. The server's reply carries an encrypted payload, which onRestComplete hands
 * to AclinkController.setWifi together with the BleDevice from the launching intent.
 * AclinkController reports back through aclinkControl, where success re-reads the edit fields and
 * posts a WifiConfig on EventBus. The device's new-protocol flag decides which server request is
 * sent and which command code and status count as success.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.AclinkMgmtCommand;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.GetWifiMgmtRequest;
import com.taltevo.aclink.rest.aclink.WifiMgmtRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.common.AclinkConfigCache;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.WifiConfig;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Serves as the REST callback for the server stage and as the AclinkController callback for the
 * Bluetooth stage, so both stages report into this one activity.
 */
public class CustomWifiActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {
    private EditText nameEdit;
    private EditText pwdEdit;
    /**
     * Read only from the intent extras written by actionActivity; it defaults to 0 when the extra
     * is absent.
     */
    private long doorId;
    private BleDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_user_defined_wifi);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // Order matters here: initData writes cached values into the edit fields, so those fields
        // must already be bound by redirectToMainIfNeeded.
        parseArguments();
        redirectToMainIfNeeded();
        initData();
        // The isRegistered check stops the same instance from being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The extra keys "door_id" and "device" must match the keys that parseArguments reads.
     */
    public static void actionActivity(Context context, BleDevice bleDevice, long doorId) {
        Intent intent = new Intent(context, CustomWifiActivity.class);
        intent.putExtra("door_id", doorId);
        intent.putExtra("device", bleDevice);
        context.startActivity(intent);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        doorId = intent.getLongExtra("door_id", 0);
        device = intent.getParcelableExtra("device");
    }

    /**
     * Despite its name, this method only binds the two edit fields.
     */
    private void redirectToMainIfNeeded() {
        nameEdit = findViewById(R.id.et_name);
        pwdEdit = findViewById(R.id.et_pwd);
    }

    private void initData() {
        // Pre-fills the form with the last values saved by cacheWifiConfig. Each field is set only
        // when its cached value is non-empty, so a missing config leaves both fields blank.
        WifiConfig config = AclinkConfigCache.loadWifiConfig(this);
        if (config != null) {
            String wssid = config.getWifiSsid();
            String pwd = config.getWifiPwd();
            if (!Utils.isNullString(wssid)) {
                nameEdit.setText(wssid);
            }
            if (!Utils.isNullString(pwd)) {
                pwdEdit.setText(pwd);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        // Both inputs are trimmed and must be non-empty. The first empty one shows a hint toast,
        // and the click is still consumed by returning true.
        if (item.getItemId() == R.id.action_commit) {
            String wifiName = nameEdit.getText().toString().trim();
            String wifiPwd = pwdEdit.getText().toString().trim();
            if (Utils.isNullString(wifiName)) {
                ToastManager.showToastShort(this, R.string.aclink_wifi_name_input_hint);
                return true;
            }
            if (Utils.isNullString(wifiPwd)) {
                ToastManager.showToastShort(this, R.string.aclink_wifi_password_input_hint);
                return true;
            }
            // The config is cached before any request is sent, so the entered values are kept for
            // the next visit even if the setting later fails.
            AclinkConfigCache.cacheWifiConfig(this, new WifiConfig(wifiName, wifiPwd));
            // New-protocol devices use GetWifiMgmtRequest with id 1, and older ones use
            // WifiMgmtRequest with id 2. The REST callbacks tell the two requests apart by these
            // ids.
            if (device.isNewProtocol()) {
                sendGetWifiMgmtRequest(doorId, wifiName, wifiPwd);
            } else {
                sendWifiMgmtRequest(doorId, wifiName, wifiPwd);
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void sendGetWifiMgmtRequest(long doorId, String wifiName, String wifiPwd) {
        // A progress indicator is shown before the request only on this path; sendWifiMgmtRequest
        // starts without one.
        showProgress(R.string.aclink_setting);
        AclinkMgmtCommand cmd = new AclinkMgmtCommand();
        cmd.setDoorId(doorId);
        cmd.setWifiPwd(wifiPwd);
        cmd.setWifiSsid(wifiName);
        GetWifiMgmtRequest wifiMgmtRequest = new GetWifiMgmtRequest(this, cmd);
        wifiMgmtRequest.setId(1);
        wifiMgmtRequest.setRestCallback(this);
        executeRequest(wifiMgmtRequest.call());
    }

    private void sendWifiMgmtRequest(long doorId, String wifiName, String wifiPwd) {
        // The only caller shown passes trimmed, non-empty strings, so the else branch logs only
        // when the method is called with a null argument.
        if (wifiName != null && wifiPwd != null) {
            AclinkMgmtCommand cmd = new AclinkMgmtCommand();
            cmd.setDoorId(doorId);
            cmd.setWifiPwd(wifiPwd);
            cmd.setWifiSsid(wifiName);
            // Only the older-protocol command sets serverId, and it sets it to 0.
            cmd.setServerId(0L);
            WifiMgmtRequest wifiMgmtRequest = new WifiMgmtRequest(this, cmd);
            wifiMgmtRequest.setId(2);
            wifiMgmtRequest.setRestCallback(this);
            executeRequest(wifiMgmtRequest.call());
        } else {
            Timber.i("loadOldAclinkWifiData参数不能为null");
        }
    }

    @Override
    public void aclinkControl(BleDevice device, byte command, int status, String result) {
        // Each callback hides the progress first. Only the command code that matches the device's
        // protocol is acted on; any other command is only logged.
        Timber.i(command + ">...." + status + "...." + result);
        hideProgress();
        if (device.isNewProtocol()) {
            // For new-protocol devices, code 12 with status 1 means success. The older branch
            // below expects code 11 with status 0, so the success status is different on each
            // path.
            if (command == 12) {
                if (status == 1) {
                    // The posted values are read again from the edit fields at the moment the
                    // callback arrives.
                    String wifiName = nameEdit.getText().toString().trim();
                    String wifiPwd = pwdEdit.getText().toString().trim();
                    EventBus.getDefault().post(new WifiConfig(wifiName, wifiPwd));
                    ToastManager.show(this, R.string.aclink_setting_success);
                } else {
                    // The numeric status is passed as the format argument of aclink_setting_fail,
                    // so the failure message shows it.
                    ToastManager.show(this, getString(R.string.aclink_setting_fail, status));
                }
            }
        } else {
            if (command == 11) {
                if (status == 0) {
                    String wifiName = nameEdit.getText().toString().trim();
                    String wifiPwd = pwdEdit.getText().toString().trim();
                    EventBus.getDefault().post(new WifiConfig(wifiName, wifiPwd));
                    ToastManager.show(this, R.string.aclink_setting_success);
                } else {
                    ToastManager.show(this, getString(R.string.aclink_setting_fail, status));
                }
            }
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, int status) {

    }

    @Override
    public void onConnectFail() {
        ToastManager.show(this, R.string.aclink_error_connect_fail);
        hideProgress();
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {
        hideProgress();
    }

    /**
     * Handles errors only for the two Wi-Fi requests; any other request id returns false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        int requestId = request.getId();
        if (requestId == 1 || requestId == 2) {
            hideProgress();
            ToastManager.show(this, getString(R.string.aclink_setting_fail, errorCode));
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int requestId = request.getId();
        if (requestId == 1 || requestId == 2) {
            // A null response hides the progress and returns false without showing a toast.
            if (response == null) {
                hideProgress();
                return false;
            }
            // The progress text switches to the device-setting message because the Bluetooth stage
            // starts next. The cast expects both request types to reply with an
            // ActivingRestResponse.
            showProgress(R.string.aclink_start_settting_tips);
            ActivingRestResponse res = (ActivingRestResponse) response;
            DoorMessage doorMessage = res.getResponse();
            if (doorMessage != null) {
                AclinkMessage message = doorMessage.getBody();
                if (message != null) {
                    String encrypted = message.getEncrypted();
                    // Only a non-null encrypted string reaches the device, and setWifi reports its
                    // result through aclinkControl on this activity.
                    if (encrypted != null) {
                        AclinkController.instance().setWifi(device, encrypted, this);
                        return true;
                    }
                }
            }
            // Reached when the door message, its body or the encrypted field is null.
            ToastManager.showToastShort(this, R.string.aclink_cmd_empty_error);
            hideProgress();
        }
        return false;
    }
}
