/*
 * Reads the configuration stored on a Bluetooth door device and shows it field by field. onCreate
 * sets up a UiProgress overlay in its loading state, then asks the server for an encrypted command
 * through GetAclinkMsgCmdRequest. That command is passed, with the BleDevice from the intent, to
 * AclinkController.getMsg. The device's answer reaches aclinkControl as Base64 text, is decoded
 * and parsed as a protobuf AclinkMessage, and its DeviceInfo fills the text views before the
 * overlay is cleared. Server errors and a failed connection replace the loading state with an
 * empty view that carries a message.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.GetAclinkMsgCmdRequest;
import com.taltevo.android.aclink.proto.AclinkProtos;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.PrintUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoreFirmwareInfoActivity extends BaseFragmentActivity implements UiProgress.Callback, AclinkController.AclinkControlCallback {
    private TextView aclinkIdText;
    private TextView curTimeText;
    private TextView signal1DurationText;
    private TextView signal2DurationText;
    private TextView wsServerUrlText;
    private TextView rsaPubText;
    private TextView wifiGatewayEnableText;
    private TextView wifiGatewaySsidText;
    private TextView wifiGatewayPasswordText;
    private TextView wifiSelfEnableText;
    private TextView wifiSelfSsidText;
    private TextView wifiSelfPasswordText;
    private UiProgress progress;
    /**
     * Formats the device clock to the minute. Locale.US keeps the digits the same whatever the
     * user's locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    /**
     * The "ble_device" key must match the key that onCreate reads.
     */
    public static void actionActivity(Context context, BleDevice bleDevice) {
        Intent intent = new Intent(context, MoreFirmwareInfoActivity.class);
        intent.putExtra("ble_device", bleDevice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_more_firmware_info);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        Intent intent = getIntent();
        BleDevice bleDevice = intent.getParcelableExtra("ble_device");
        // Must run before the request is sent, because both callbacks use the progress object that
        // this call creates.
        redirectToMainIfNeeded();
        GetAclinkMsgCmdRequest request = new GetAclinkMsgCmdRequest(this);
        // The anonymous callback captures bleDevice from the intent, which getMsg needs for the
        // Bluetooth stage.
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // If the door message, its body or the encrypted string is missing or empty,
                // nothing is sent to the device and the overlay stays in its loading state.
                ActivingRestResponse restResponse = (ActivingRestResponse) response;
                DoorMessage doorMessage = restResponse.getResponse();
                if (doorMessage != null) {
                    AclinkMessage aclinkMessage = doorMessage.getBody();
                    if (aclinkMessage != null) {
                        String msg = aclinkMessage.getEncrypted();
                        if (!TextUtils.isEmpty(msg)) {
                            AclinkController.instance().getMsg(bleDevice, msg, MoreFirmwareInfoActivity.this);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
                // A server error shows the server's message text in the empty view, with the
                // Bluetooth-off icon.
                progress.loadingSuccessButEmpty(R.drawable.aclink_entrance_guard_bluetooth_off_icon,
                        errorMsg, "");
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }

    /**
     * Despite its name, this method attaches the overlay over the content container, starts it in
     * its loading state, and binds the twelve text views.
     */
    private void redirectToMainIfNeeded() {
        progress = new UiProgress(this, this);
        // attach takes the activity's root content view and the content_container view from the
        // layout.
        progress.attach((ViewGroup) findViewById(android.R.id.content), findViewById(R.id.content_container));
        progress.loading();
        aclinkIdText = findViewById(R.id.tv_alid);
        curTimeText = findViewById(R.id.tv_cur_time);
        signal1DurationText = findViewById(R.id.tv_signal_1_duration_time);
        signal2DurationText = findViewById(R.id.tv_signal_2_duration_time);
        wsServerUrlText = findViewById(R.id.tv_ws_server_url);
        rsaPubText = findViewById(R.id.tv_rsa_pub);
        wifiGatewayEnableText = findViewById(R.id.tv_wifi_gateway_enable);
        wifiGatewaySsidText = findViewById(R.id.tv_wifi_gateway_ssid);
        wifiGatewayPasswordText = findViewById(R.id.tv_wifi_gateway_password);
        wifiSelfEnableText = findViewById(R.id.tv_wifi_self_enable);
        wifiSelfSsidText = findViewById(R.id.tv_wifi_self_ssid);
        wifiSelfPasswordText = findViewById(R.id.tv_wifi_self_password);
    }

    @Override
    public void aclinkControl(BleDevice device, byte command, int status, String result) {
        // Only command 0x0f with status 1 and a non-null result is handled; any other callback
        // leaves the overlay as it is.
        if (command == 0x0f && status == 1) {
            if (result != null) {
                // The result is decoded as Base64 without line wrapping, the same NO_WRAP flag
                // used below to encode the public key for display.
                byte[] bytes = Base64.decode(result, Base64.NO_WRAP);
                try {
                    // parseFrom throws InvalidProtocolBufferException on malformed bytes; the
                    // catch only prints the error, and the overlay stays in its loading state.
                    AclinkProtos.AclinkMessage aclinkMessage = AclinkProtos.AclinkMessage.parseFrom(bytes);
                    // The alid bytes are printed separated by spaces. currentTime is treated as
                    // seconds and multiplied by 1000 for Date, so a value of 60 becomes 60000 ms,
                    // one minute after the epoch.
                    AclinkProtos.DeviceInfo deviceInfo = aclinkMessage.getDeviceInfo();
                    //蓝牙ID
                    aclinkIdText.setText(PrintUtil.printArray(" ", deviceInfo.getAlid().toByteArray()));
                    //当前时间
                    Date date = new Date(Long.valueOf(deviceInfo.getCurrentTime()) * 1000);
                    curTimeText.setText(dateFormat.format(date));
                    //第一信号定时器工作时间
                    signal1DurationText.setText(deviceInfo.getSignal1DurationTime() + "ms");
                    //第二信号定时器工作时间
                    signal2DurationText.setText(deviceInfo.getSignal2DurationTime() + "ms");
                    //Websocket 服务器地址
                    if (deviceInfo.getWsServerUrl() != null && !deviceInfo.getWsServerUrl().isEmpty()) {
                        // Protobuf bytes getters return an empty ByteString when the field is
                        // unset, so the isEmpty check decides between the UTF-8 text and the
                        // placeholder.
                        wsServerUrlText.setText(deviceInfo.getWsServerUrl().toStringUtf8());
                    } else {
                        wsServerUrlText.setText(R.string.aclink_null);
                    }
                    //RSA公钥
                    String base64Key = Base64.encodeToString(deviceInfo.getRsaPublicKey().toByteArray(), Base64.NO_WRAP);
                    // The key bytes are shown as unwrapped Base64 text. The following gateway and
                    // self Wi-Fi fields show their flags as the yes or no strings, and their byte
                    // values as UTF-8 text.
                    rsaPubText.setText(base64Key);
                    //是否使用外部WIFI模块
                    wifiGatewayEnableText.setText(deviceInfo.getWifiGatewayEnable() ? R.string.aclink_yes : R.string.aclink_no);
                    //外部WIFI网关名称
                    wifiGatewaySsidText.setText(deviceInfo.getWifiGatewaySsid().toStringUtf8());
                    //外部WIFI网关密码
                    wifiGatewayPasswordText.setText(deviceInfo.getWifiGatewayPassword().toStringUtf8());
                    //是否使用蓝牙WIFI
                    wifiSelfEnableText.setText(deviceInfo.getWifiSelfEnable() ? R.string.aclink_yes : R.string.aclink_no);
                    //蓝牙WIFI SSID
                    wifiSelfSsidText.setText(deviceInfo.getWifiSelfPassword().toStringUtf8());
                    //蓝牙WIFI 密码
                    wifiSelfPasswordText.setText(deviceInfo.getWifiSelfPassword().toStringUtf8());
                    // The overlay switches to the filled content only after every field has been
                    // set.
                    progress.loadingSuccess();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onConnectSuccess(BleDevice device, int status) {

    }

    @Override
    public void onConnectFail() {
        // A failed Bluetooth connection uses the same empty view and icon as a server error, with
        // the connect-fail message.
        progress.loadingSuccessButEmpty(R.drawable.aclink_entrance_guard_bluetooth_off_icon,
                getString(R.string.aclink_error_connect_fail),"");
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {

    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }
}
