/*
 * Shows a BLE door device to an administrator and manages it. It looks up the door record on the
 * server by the device's MAC address, fills the name, address and description rows, and keeps the
 * door's local AES key, id, server record and JSON form for later taps. Taps either open other
 * screens, passing the device and door id, or send an open-door command through AclinkController.
 * The controller's callbacks come back here to hide the progress overlay and react to the reply.
 * Two EventBus handlers close the screen after a successful activation and keep the Wi-Fi SSID
 * current.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkServerDTO;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.GetDoorAccessAdminInfoRequest;
import com.taltevo.aclink.rest.aclink.GetDoorAccessAdminInfoRestResponse;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByIdCommand;
import com.taltevo.android.aclink.proto.AclinkProtos;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.WifiConfig;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AclinkMsgActivity extends BaseFragmentActivity implements View.OnClickListener, AclinkController.AclinkControlCallback, UiProgress.Callback {

    private TextView showDetailsView;
    private TextView openButton;
    private TextView activeButton;
    private LinearLayout nameLayout;
    private TextView nameView;
    private LinearLayout locationLayout;
    private TextView addressView;
    private LinearLayout descLayout;
    private TextView descView;
    private TextView wifiSettingView;
    private TextView serverView;
    private TextView versionView;

    private UiProgress uiProgress;
    /**
     * Parcelable device read from the "device" extra. It is package-visible so
     * AclinkMsgActivityActivationCallback can hand it to AclinkController.
     */
    BleDevice device;
    /**
     * Local AES key from the loaded door record. It stays null until loadData succeeds, and the
     * open button refuses to act while it is null.
     */
    private String aesKey;
    /**
     * Host part, with any port, of the WebSocket server the device reports. It is filled from a
     * command 0x0F reply in aclinkControl and handed to the server screen.
     */
    private String serverUrl;
    /**
     * Stays 0 until the door record loads; the Wi-Fi row treats 0 as missing information.
     */
    private long doorId;
    private DoorAccessDTO doorAccess;
    /**
     * Gson form of doorAccess, handed to the details screen; null means nothing has loaded yet.
     */
    private String doorAccessJson;

    /**
     * Built on first use by redirectToMainIfNeeded and reused afterwards.
     */
    private BottomDialog bottomDialog;

    /**
     * The door's server record; its id, or 0 when it is null, goes to the server screen.
     */
    private AclinkServerDTO server;
    /**
     * Last known gateway SSID. It is set by a 0x0F device reply or by a WifiConfig event,
     * whichever arrives later.
     */
    private String wifiSsid;


    /**
     * Starts this screen with the device in the "device" extra, which parseArguments reads back.
     */
    public static void actionActivity(Context context, BleDevice device){
        Intent intent = new Intent(context, AclinkMsgActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }


    public AclinkMsgActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_msg);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // The device must be read first, because loadData reads its MAC address.
        parseArguments();
        clearFixedOrientation();
        // loadData runs last because its callback writes into nameView, addressView, descView and
        // uiProgress, which clearFixedOrientation binds.
        loadData();


    }

    /**
     * Receives edited text from AclinkModifyActivity. Codes 1 and 2 are the ones used when
     * launching it for the name and description rows. A null content leaves the row as it was, and
     * only the shown text changes here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null){
            String content = data.getStringExtra("content");
            if (requestCode == 1){
                if (content != null){
                    nameView.setText(content);
                }
            }else if (requestCode == 2){
                if (content != null){
                    descView.setText(content);
                }
            }
        }
    }

    /**
     * Dispatches by view id. Each row layout and its inner text view share a branch, so a tap on
     * either works.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_show_details){
            if (doorAccessJson != null){
                AclinkDetailsMsgActivity1.actionActivity(this, device, doorAccessJson);
            }else {
                ToastManager.showToastShort(this, R.string.aclink_empty_detail);
            }
        }else if (view.getId() == R.id.tv_bt_open){
            // Shows progress before sending the command; onConnectFail, onDisConnected and
            // aclinkControl each hide it again.
            if (aesKey != null){
                showProgress(R.string.aclink_bluetooth_opening);
                AclinkController.instance().openDoor(device, aesKey, this);
            }else {
                ToastManager.show(AclinkMsgActivity.this, R.string.aclink_empty_keys);
            }
        }else if (view.getId() == R.id.tv_bt_active){
            redirectToMainIfNeeded();
        }else if (view.getId() == R.id.layout_wifi_setting){
            if (doorId != 0){
                AclinkWifiActivity.actionActivity(this, device, wifiSsid, doorId);
            }else {
                ToastManager.showToastShort(this, R.string.aclink_error_empty_info);
            }
        }else if (view.getId() == R.id.layout_name || view.getId() == R.id.tv_name){
            AclinkModifyActivity.actionActivityForResult(this, device, doorId, 1, nameView.getText().toString().trim(), 1);
        }else if (view.getId() == R.id.layout_location || view.getId() == R.id.tv_address){
            // A missing address becomes an empty string and a missing latitude or longitude
            // becomes 0, so the map screen always gets concrete values.
            if (doorAccess != null) {
                String address = "";
                if (!Utils.isNullString(doorAccess.getAddress())) {
                    address = doorAccess.getAddress();
                }
                double latitude = 0;
                if (doorAccess.getLatitude() != null) {
                    latitude = doorAccess.getLatitude();
                }
                double longitude = 0;
                if (doorAccess.getLongitude() != null) {
                    longitude = doorAccess.getLongitude();
                }
                LocateAddressActivity.actionActivity(AclinkMsgActivity.this, LocateAddressActivity.buildBundle(address, latitude, longitude), true);
            }else {
                ToastManager.showToastShort(this, R.string.aclink_empty_location);
            }
        }else if (view.getId() == R.id.layout_desc || view.getId() == R.id.tv_description){
            AclinkModifyActivity.actionActivityForResult(this, device, doorId, 2, descView.getText().toString().trim(), 2);
        }else if (view.getId() == R.id.layout_server){
            long id = 0L;
            if (server != null){
                id = server.getId();
            }
            AclinkServerActivity.actionActivity(this, device, doorId, serverUrl, id);
        }else if (view.getId() == R.id.layout_version){
            AclinkUpgradeActivity.actionActivity(this, device, doorId, device.getVersion(), "3.0.0.0");
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, int errorCode) {

    }

    /**
     * A failed connection ends the open attempt started in onClick and tells the user.
     */
    @Override
    public void onConnectFail() {
        hideProgress();
        ToastManager.show(AclinkMsgActivity.this, R.string.aclink_bluetooth_error_connect_fail);
    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice device, int code) {
        hideProgress();
    }

    /**
     * Every reply hides the progress first. Success is shown for command 0x08 with code 0, or for
     * commands 0x02 to 0x05 with code 1, and both cases play the open-door sound.
     */
    @Override
    public void aclinkControl(BleDevice device, byte cmd, int errorCode, String data) {
        hideProgress();
        if (cmd == 0x08 && errorCode == 0){
            ToastManager.showToastShort(this, R.string.aclink_shake_open_success);
            MediaPlayer player = MediaPlayer.create(this, R.raw.zl_opendoor);
            player.setLooping(false);
            // Releasing the player on completion frees it once the one-shot sound ends.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }else if (((cmd == 0x02) || (cmd == 0x03) || (cmd == 0x04) || (cmd == 0x05) || (cmd == 0x05)) && errorCode == 1){
            //open door success
            ToastManager.showToastShort(this, R.string.aclink_shake_open_success);
            MediaPlayer player = MediaPlayer.create(this, R.raw.zl_opendoor);
            player.setLooping(false);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }else {
            // A 0x0F reply with code 1 carries Base64 protobuf device info. A decoding or parsing
            // failure is only logged, and serverUrl and wifiSsid keep their earlier values.
            if (cmd == 0x0F && errorCode == 1){
                if (data != null){
                    try {
                        byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
                        AclinkProtos.AclinkMessage message = AclinkProtos.AclinkMessage.parseFrom(dataBytes);
                        AclinkProtos.DeviceInfo deviceInfo = message.getDeviceInfo();
                        // new String(byte[]) decodes the bytes with the platform default charset.
                        String wsServUrl = new String(deviceInfo.getWsServerUrl().toByteArray());
                        wifiSsid = new String(deviceInfo.getWifiGatewaySsid().toByteArray());
                        if (!Utils.isNullString(wsServUrl)){
                            if (wsServUrl.contains("ws")){
                                if (wsServUrl.contains("wss")){
                                    wsServUrl = wsServUrl.replace("wss://","");
                                }else {
                                    wsServUrl = wsServUrl.replace("ws://","");
                                }
                            }

                            int index = wsServUrl.indexOf("/");
                            if (index != -1){
                                wsServUrl = wsServUrl.substring(0, index);
                            }
                            serverUrl = wsServUrl;
                        }
                    } catch (Exception e) {
                        Timber.e(e.toString());
                    }
                }

            }

        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * UiProgress error callback; it offers the same reactivation dialog as the activate button.
     */
    @Override
    public void todoAfterError() {
        redirectToMainIfNeeded();
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    /**
     * Closes the screen only when the activation event reports success; failed or null events
     * leave it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveResultEvent(ActiveResultEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                //激活成功， 关闭该页面
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiConfigEvent(WifiConfig event) {
        if (event != null) {
            wifiSsid = event.getWifiSsid();
        }
    }

    /**
     * Attaches the loading overlay over the content container and starts it in the loading state.
     * It then binds every row and routes all their taps to onClick.
     */
    private void clearFixedOrientation() {
        uiProgress = new UiProgress(this, this);
        uiProgress.attach((ViewGroup) findViewById(android.R.id.content), findViewById(R.id.content_container));
        uiProgress.loading();

        showDetailsView = (TextView) findViewById(R.id.layout_show_details);
        openButton = (TextView) findViewById(R.id.tv_bt_open);
        activeButton = (TextView)findViewById(R.id.tv_bt_active);
        wifiSettingView = (TextView) findViewById(R.id.layout_wifi_setting);
        nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        locationLayout = (LinearLayout) findViewById(R.id.layout_location);
        addressView = (TextView) findViewById(R.id.tv_address);
        descLayout = (LinearLayout) findViewById(R.id.layout_desc);
        descView = (TextView) findViewById(R.id.tv_description);
        serverView = (TextView) findViewById(R.id.layout_server);
        versionView = (TextView) findViewById(R.id.layout_version);

        showDetailsView.setOnClickListener(this);
        openButton.setOnClickListener(this);
        activeButton.setOnClickListener(this);
        wifiSettingView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        nameView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        addressView.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        descView.setOnClickListener(this);
        serverView.setOnClickListener(this);
        versionView.setOnClickListener(this);
    }

    /**
     * Requests the admin view of the door that matches this device. The hardware id is set only
     * when the MAC address is non-empty.
     */
    private void loadData(){
        GetDoorAccessByIdCommand command = new GetDoorAccessByIdCommand();
        if (!TextUtils.isEmpty(device.getMacAddress())) {
            command.setHardwareId(device.getMacAddress());
        }

        GetDoorAccessAdminInfoRequest request = new GetDoorAccessAdminInfoRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null response leaves the overlay in whatever state it is in.
                if (response == null)
                    return false;
                doorAccess = ((GetDoorAccessAdminInfoRestResponse) response).getResponse();
                // A missing door record is shown as a permission error with a reactivate label,
                // not as success.
                if (doorAccess != null) {
                    String name = doorAccess.getDisplayName();
                    String address = doorAccess.getAddress();
                    String desc = doorAccess.getDescription();
                    aesKey = doorAccess.getLocalAesKey();
                    // The owner type defaults to the community code when the record has none. It
                    // is saved in the "aclink" MMKV store under "ac_owner_type".
                    byte ownerType = AclinkValueOwnerType.COMMUNITY.getCode();
                    if (doorAccess.getOwnerType() != null) {
                        ownerType = doorAccess.getOwnerType();
                    }
                    MMKV.mmkvWithID("aclink").encode("ac_owner_type", ownerType);
                    doorAccessJson = GsonHelper.toJson(doorAccess);
                    doorId = doorAccess.getId();
                    nameView.setText(name);
                    // An empty address or description shows the aclink_null text instead.
                    addressView.setText(Utils.isNullString(address) ? getString(R.string.aclink_null) : address);
                    descView.setText(Utils.isNullString(desc) ? getString(R.string.aclink_null) : desc);
                    server = doorAccess.getServer();
                    uiProgress.loadingSuccess();
                }else {
                    uiProgress.error(R.drawable.uikit_blankpage_only_inside_icon, getString(R.string.aclink_lack_permissions), getString(R.string.aclink_reactive));
                }
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // Request errors show the server's description in the overlay, with the reactivate
                // label.
                uiProgress.error(R.drawable.uikit_blankpage_only_inside_icon, errorDescription, getString(R.string.aclink_reactive));
                return false;
            }
        });
        executeRequest(request.call());
    }



    private void parseArguments() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
    }

    /**
     * Shows a bottom dialog whose single item, id 1, starts activation for this device.
     */
    private void redirectToMainIfNeeded() {
        if (bottomDialog == null) {
            List<BottomDialogItem> itemList = new ArrayList<>(1);
            itemList.add(new BottomDialogItem(1, R.string.aclink_reactive, 1));
            bottomDialog = new BottomDialog(this, itemList, dialogItem -> {
                int id = dialogItem.id;

                // Id 65536 is ignored; only the reactivate item acts.
                if (id == 65536) {
                    return;
                }
                if (id == 1){
                    AclinkActiveActivity1.actionActivity(this, device, 1);
                }
            });
            bottomDialog.setMessage(R.string.aclink_reactive_msg);
        }
        bottomDialog.show();
    }

}
