/*
 * Lets an admin enter a Wi-Fi SSID and password for a door device reached over Bluetooth, then
 * pushes them to it in two stages. On commit the values are cached locally. A REST request then
 * asks the server for an encrypted command, and the request type depends on whether the device
 * uses the new protocol. onRestComplete hands that encrypted string to AclinkController, which
 * writes it to the device and reports back through aclinkControl. When that report is a success, a
 * WifiConfig is posted on EventBus; a progress dialog covers the wait from request to device
 * result or error.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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

public class UserDefinedWifiActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {

    /**
     * Device parcel passed in by actionActivity; it must be present, because its protocol flag is
     * read on commit to choose the request type.
     */
    private BleDevice device;
    /**
     * Door id from the intent, 0 when the extra is absent; it goes into every management command.
     */
    private long doorId;
    private EditText wifiNameEdit;
    private EditText wifiPwdEdit;

    /**
     * 旧协议设备：通过 WifiMgmtRequest 获取设置Wifi的指令
     */
    private void sendWifiMgmtRequest(long doorId, String ssid, String pwd) {
        // Both values must be non-null; a null only logs and sends nothing.
        if (ssid == null || pwd == null) {
            Timber.i("loadOldAclinkWifiData参数不能为null");
            return;
        }
        AclinkMgmtCommand cmd = new AclinkMgmtCommand();
        cmd.setDoorId(doorId);
        cmd.setWifiPwd(pwd);
        cmd.setWifiSsid(ssid);
        cmd.setServerId(0L);
        WifiMgmtRequest request = new WifiMgmtRequest(this, cmd);
        // Id 2 marks the old-protocol request; onRestComplete treats ids 1 and 2 the same way, so
        // the id only sets them apart from other requests.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The extra keys written here must match the ones parseArguments reads back.
     */
    public static void actionActivity(Context context, BleDevice device, long doorId) {
        Intent intent = new Intent(context, UserDefinedWifiActivity.class);
        intent.putExtra("door_id", doorId);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    /**
     * Binds the two input fields; it must run after setContentView and before initData, which
     * writes into them.
     */
    private void redirectToMainIfNeeded() {
        wifiNameEdit = findViewById(R.id.et_name);
        wifiPwdEdit = findViewById(R.id.et_pwd);
    }

    private void initData() {
        // Prefills from the config cached on the last commit, so a retry needs no retyping; an
        // empty cached value leaves its field untouched.
        WifiConfig oldWifi = AclinkConfigCache.loadWifiConfig(this);
        if (oldWifi != null) {
            String name = oldWifi.getWifiSsid();
            String pwd = oldWifi.getWifiPwd();
            if (!Utils.isNullString(name)) {
                wifiNameEdit.setText(name);
            }
            if (!Utils.isNullString(pwd)) {
                wifiPwdEdit.setText(pwd);
            }
        }
    }

    private void parseArguments() {
        Intent intent = getIntent();
        doorId = intent.getLongExtra("door_id", 0);
        device = intent.getParcelableExtra("device");
    }

    @Override
    public void aclinkControl(BleDevice device, byte cmd, int status, String msg) {
        Timber.i(cmd + ">...." + status + "...." + msg);
        // Hides the progress shown in onRestComplete, whatever the result.
        hideProgress();
        // The two protocols report Wi-Fi setup under different command codes with opposite status
        // values. New devices send cmd 12 with status 1 for success; old ones send cmd 11 with
        // status 0 for success. Any other cmd is ignored apart from the hidden progress.
        if (device.isNewProtocol()) {
            if (cmd == 12) {
                //设置Wifi状态返回, 1：设置成功
                if (status == 1) {
                    // Re-reads the fields at callback time rather than keeping the sent values,
                    // then broadcasts them to EventBus subscribers as the new config.
                    String ssid = wifiNameEdit.getText().toString().trim();
                    String pwd = wifiPwdEdit.getText().toString().trim();
                    EventBus.getDefault().post(new WifiConfig(ssid, pwd));
                    ToastManager.show(this, R.string.aclink_setting_success);
                    return;
                } else {
                    // The failure message carries the raw status as a format argument, so status 2
                    // from a new device shows as a failure with 2 in the text.
                    ToastManager.show(this, getString(R.string.aclink_setting_fail, status));
                }
            }
        } else {
            if (cmd == 11) {
                //设置Wifi状态返回, 0：设置成功 1：设置失败
                if (status == 0) {
                    String ssid = wifiNameEdit.getText().toString().trim();
                    String pwd = wifiPwdEdit.getText().toString().trim();
                    EventBus.getDefault().post(new WifiConfig(ssid, pwd));
                    ToastManager.show(this, R.string.aclink_setting_success);
                } else {
                    ToastManager.show(this, getString(R.string.aclink_setting_fail, status));
                }
            }
        }
    }

    @Override
    public void onConnectFail() {
        // A lost connection ends the wait started at commit or in onRestComplete.
        ToastManager.show(this, R.string.aclink_error_connect_fail);
        hideProgress();
    }

    @Override
    public void onConnectSuccess(BleDevice device, int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aclink_activity_user_defined_wifi);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // Order matters: arguments first, then view binding, then the prefill, which needs the
        // bound fields.
        parseArguments();
        redirectToMainIfNeeded();
        initData();

        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded here; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {
        hideProgress();
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Both fields are trimmed and must be non-empty; an empty one shows a hint and consumes
        // the click without sending anything.
        if (id == R.id.action_commit) {
            String ssid = wifiNameEdit.getText().toString().trim();
            String pwd = wifiPwdEdit.getText().toString().trim();
            if (Utils.isNullString(ssid)) {
                ToastManager.showToastShort(this, R.string.aclink_wifi_name_input_hint);
                return true;
            }
            if (Utils.isNullString(pwd)) {
                ToastManager.showToastShort(this, R.string.aclink_wifi_password_input_hint);
                return true;
            }
            // 缓存该数据
            AclinkConfigCache.cacheWifiConfig(this, new WifiConfig(ssid, pwd));
            // The config is cached before sending, so it is kept even if the server or device
            // later reports failure. The protocol flag then picks GetWifiMgmtRequest (id 1) or
            // WifiMgmtRequest (id 2).
            if (device.isNewProtocol()) {
                sendGetWifiMgmtRequest(doorId, ssid, pwd);
            } else {
                sendWifiMgmtRequest(doorId, ssid, pwd);
            }

            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
            case 2:
                // A null response ends the wait and reports the response as unhandled.
                if (response == null) {
                    hideProgress();
                    return false;
                }
                // 提交指令到门禁，门禁返回结果后进行配置
                showProgress(R.string.aclink_start_settting_tips);
                // Both request ids are read as ActivingRestResponse; the device command is the
                // encrypted string nested in its DoorMessage body.
                ActivingRestResponse r = (ActivingRestResponse) response;
                DoorMessage dm = r.getResponse();
                if (dm != null) {
                    AclinkMessage am = dm.getBody();
                    if (am != null) {
                        String dstr = am.getEncrypted();
                        if (dstr != null) {
                            // Passes the encrypted command to the controller with this activity as
                            // callback, so the device's answer arrives in aclinkControl while the
                            // progress stays up; returning true marks the response handled.
                            AclinkController.instance().setWifi(device, dstr, UserDefinedWifiActivity.this);
                            return true;
                        }
                    }
                }
                // Reached when any level of the nesting is missing, meaning there is no command to
                // send.
                ToastManager.showToastShort(this, R.string.aclink_cmd_empty_error);
                hideProgress();
                return false;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // A REST failure on either request reuses the setting-failure message, with the error code
        // in place of a device status.
        hideProgress();
        ToastManager.show(this, getString(R.string.aclink_setting_fail, error));
        return true;
    }


    /**
     * 新协议设备：通过 GetWifiMgmtRequest 获取设置Wifi的指令
     */
    private void sendGetWifiMgmtRequest(long doorId, String ssid, String pwd) {
        // Shows progress for the server round trip; onRestComplete switches it to the
        // start-setting message.
        showProgress(R.string.aclink_setting);
        AclinkMgmtCommand cmd = new AclinkMgmtCommand();
        cmd.setDoorId(doorId);
        cmd.setWifiPwd(pwd);
        cmd.setWifiSsid(ssid);

        GetWifiMgmtRequest request = new GetWifiMgmtRequest(this, cmd);
        // Id 1 marks the new-protocol request for onRestComplete.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
