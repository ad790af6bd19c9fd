/*
 * Lets an administrator choose a Wi-Fi network and password for a door controller. After the
 * location permission step, getWifiList reads the phone's scan results, drops empty names,
 * duplicates and the connected network's slot order, and shows them in a list. Picking an entry
 * opens a password dialog. The SSID and password go to the backend through one of two requests,
 * chosen by whether the device is a Bluetooth controller, and either response's encrypted command
 * is written to the device by AclinkController.setWifi. The device's result in aclinkControl
 * updates the current-network label and posts a WifiConfig event, which this activity also
 * receives while registered between onCreate and onDestroy.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.AclinkMgmtCommand;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.GetWifiMgmtRequest;
import com.taltevo.aclink.rest.aclink.WifiMgmtRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.WifiAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.WifiConfig;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 门禁设置Wifi
 */
public class AclinkWifiActivity extends BaseFragmentActivity implements View.OnClickListener,
        AclinkController.AclinkControlCallback, RestCallback{
    private static final String DEVICE = "device";
    private static final String DOOR_ID = "door_id";
    private static final String SSID = "ssid";
    /**
     * REQUEST_LOCATION is a permission request code. The two request ids tag REST calls so the
     * shared onRestComplete can recognise them. REQUEST_LOCATION and REQUEST_ID_GET_WIFI_MGMT both
     * equal 1, but they are used in separate id spaces.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_ID_GET_WIFI_MGMT = 1;
    private static final int REQUEST_ID_WIFI_MGMT = 2;
    
    private BleDevice device;
    private long doorId;
    /**
     * Network name passed in by the caller. It is shown as the current network and also switches
     * on a skip check in filterScanResult.
     */
    private String ssid;
    /**
     * The SSID picked in the list and the trimmed password typed for it; aclinkControl reuses both
     * when it reports success.
     */
    private String selectedSsid;
    private String password;
    
    private WifiManager wifiManager;
    private TextView curWifiText;
    private TextView userDefinedText;
    private NoScrollListView wifiListView;
    private WifiAdapter wifiAdapter;
    /**
     * Owned by this activity and wrapped by the adapter. getWifiList clears and refills it in
     * place so the adapter keeps the same reference.
     */
    private ArrayList<ScanResult> scanResults = new ArrayList<>();
    
    public static void actionActivity(Context context, BleDevice device, String ssid, long doorId){
        Intent intent = new Intent(context, AclinkWifiActivity.class);
        intent.putExtra(DEVICE, device);
        intent.putExtra(SSID, ssid);
        intent.putExtra(DOOR_ID, doorId);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_wifi);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // The isRegistered check avoids the exception EventBus throws when a subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        
        parseArguments();
        redirectToMainIfNeeded();
        // Checks the location permission and loads the Wi-Fi list when the permission is already
        // granted or not needed.
        clearFixedOrientation();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onConnectSuccess(BleDevice aclinkDevice, int errorCode) {
        
    }
    
    @Override
    public void onDisConnected(boolean nexus, BleDevice mDevice, int status) {
        hideProgress();
    }

    @Override
    public void onConnectFail() {
        ToastManager.show(this, R.string.aclink_error_connect_fail);
        hideProgress();
    }

    @Override
    public void aclinkControl(BleDevice device, byte funcType, int ret, String data) {
        Timber.i(funcType + ">...."+ret+"...."+data);
        // Progress is hidden for every control result, before the type is checked.
        hideProgress();
        // The two controller kinds report differently: Bluetooth succeeds on funcType 0x0C with
        // ret 1, and the other kind on 0x0B with ret 0.
        if (device.isBluetooth()) {//蓝牙
            if (funcType == 0x0C) {
                if (ret == 1) {
                    curWifiText.setText(selectedSsid);
                    // This activity's own onWifiConfigEvent also receives this event and sets the
                    // same label again.
                    EventBus.getDefault().post(new WifiConfig(selectedSsid, password));
                    ToastManager.show(this, R.string.aclink_setting_success);
                } else {
                    ToastManager.show(this, getString(R.string.aclink_setting_fail,  ret));
                }
            }
        } else {
            if (funcType == 0x0B) {// 设置Wifi账号密码
                if (ret == 0) {
                    curWifiText.setText(selectedSsid);
                    EventBus.getDefault().post(new WifiConfig(selectedSsid, password));
                    ToastManager.show(this, R.string.aclink_setting_success);
                } else {
                    ToastManager.show(this, getString(R.string.aclink_setting_fail,  ret));
                }

            }
        }
    }
    
    private void parseArguments() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra(DEVICE);
        doorId = intent.getLongExtra(DOOR_ID, 0);
        ssid = intent.getStringExtra(SSID);
    }

    private void clearFixedOrientation() {
        // 在Android6.0及以上的设备中，某些权限是危险的。这些权限可能会影响用户的隐私，于是需要再运行时向用户请求授权。
        int permissionCheck;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 on, scan results and the connected SSID depend on location
            // permission.
            permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // In this case the list is loaded later, from onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION);
            } else {
                getWifiList();
            }
        } else {
            getWifiList();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Loads the list whether the user granted or denied; after a denial it shows whatever the
        // system returns.
        if (requestCode == REQUEST_LOCATION) {
            getWifiList();
        }
    }

    private void redirectToMainIfNeeded() {
        curWifiText = (TextView) findViewById(R.id.tv_cur_wifi);
        userDefinedText = (TextView) findViewById(R.id.tv_user_defined);
        wifiListView = (NoScrollListView) findViewById(R.id.listview);
        // The adapter wraps scanResults directly, so later in-place updates need only
        // notifyDataSetChanged.
        wifiAdapter = new WifiAdapter(this, scanResults);
        wifiListView.setAdapter(wifiAdapter);
        
        userDefinedText.setOnClickListener(this);
        wifiListView.setOnItemClickListener((parent,view,position,id) -> {
            // The position indexes scanResults directly, which is the list the adapter shows.
            selectedSsid = scanResults.get(position).SSID;
            new ZlInputDialog(this)
                    .setTitle(R.string.aclink_wifi_password_input_title)
                    .setHint(R.string.aclink_please_input)
                    .setNegativeButton(R.string.button_cancel,null)
                    .setPositiveButton(R.string.button_confirm, (dialog, which) ->
                    {
                        // The password is trimmed; empty input still goes ahead as an empty
                        // string.
                        password = dialog.getContent().trim();
                        // Bluetooth controllers use GetWifiMgmtRequest; other controllers use
                        // WifiMgmtRequest with server id 0.
                        if (device.isBluetooth()) {// 蓝牙
                            sendWifiConfigRequest(doorId, selectedSsid, password);
                        } else {// wifi
                            sendWifiMgmtRequest(doorId, selectedSsid, password);
                        }
                    })
                    .show();
        });
        // This replaces the listener set above on the same view, so taps open
        // UserDefinedWifiActivity instead of calling onClick.
        userDefinedText.setOnClickListener(new MildClickListener() {
            
            @Override
            public void onMildClick(View v) {
                UserDefinedWifiActivity.actionActivity(AclinkWifiActivity.this, device, doorId);
            }
        });
    }
    

    public void getWifiList() {
        if(ssid != null){
            curWifiText.setText(ssid);
        }
        
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//需要包含位置权限
        String cms = wifiInfo.getSSID();
        // getSSID returns the name in quotes for UTF-8 networks. The quotes are stripped so the
        // adapter can compare it with the unquoted ScanResult.SSID.
        if(cms != null && cms.contains("\"")){
            cms = cms.replace("\"", "");
        }
        wifiAdapter.setCurWifi(cms);
        
        List<ScanResult> list = wifiManager.getScanResults();
        List<ScanResult> listFilter = new ArrayList<>();
        if(list != null && list.size() > 0){
            // 同一SSID与加密方式的组合只保留一个
            Map<String,Integer> map = new HashMap<>();  
            // First pass: keeps the first result for each SSID plus capabilities pair. For
            // example, two "Home" entries with the same security become one, while a WPA2 "Home"
            // and an open "Home" both stay.
            for(int i = 0, len=list.size();i<len;i++) {
                ScanResult scanResult = list.get(i);
                // Hidden networks, which have empty SSIDs, are skipped.
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }

                String key = scanResult.SSID + " " + scanResult.capabilities;

                if(!map.containsKey(key)) {  
                    map.put(key, i);  
                    listFilter.add(scanResult);  
                }
            }
        }
        // The second pass keeps one entry per SSID and moves the connected network to the end.
        listFilter = filterScanResult(listFilter, wifiInfo);

        // Refilled in place so the adapter keeps seeing the same list object.
        scanResults.clear();
        scanResults.addAll(listFilter);
        wifiAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses results that share an SSID to the strongest by level; for example, levels -70 and
     * -55 keep -55. Order follows each SSID's first appearance, and the result is sourceList
     * itself.
     */
    public List<ScanResult> filterScanResult(List<ScanResult> sourceList, WifiInfo wifiInfo) {
        // 查重，取信号比较强的wifi
        LinkedHashMap<String, ScanResult> strongestBySsid = new LinkedHashMap<>(sourceList.size());
        ScanResult connectedWifi = null;
        for (ScanResult scanResult : sourceList) {
            // 若要配置的wifi传过来了则这个不显示
            if(ssid != null && wifiInfo.getSSID().equals(scanResult.SSID)) {
                continue;
            }

            // wifiInfo.getSSID() 可以为空，需要判断一下
            if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().replace("\"", "").equals(scanResult.SSID)) {
                // 当前连接的wifi
                connectedWifi = scanResult;
                // The connected network is held aside and added after the loop, so when found it
                // is always last.
                continue;
            }

            if (strongestBySsid.containsKey(scanResult.SSID)) {
                // Only a strictly stronger signal replaces the stored one; on equal levels the
                // earlier result stays.
                if (scanResult.level > strongestBySsid.get(scanResult.SSID).level) {
                    strongestBySsid.put(scanResult.SSID, scanResult);
                }
            } else {
                // Null or empty SSIDs never enter the map.
                if (!Utils.isNullString(scanResult.SSID)) {
                    strongestBySsid.put(scanResult.SSID, scanResult);
                }
            }
        }

        // The input list is cleared and refilled, so the caller's own list is the one returned.
        sourceList.clear();
        sourceList.addAll(strongestBySsid.values());

        if (null != connectedWifi) {
            // Adding at size() appends to the end.
            sourceList.add(sourceList.size(), connectedWifi);
        }

        return sourceList;
    }

    @Override
    public void onClick(View v) {
        
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // This activity is the callback for both Wi-Fi requests. The id set before sending tells
        // them apart, and both take the same path.
        int id = request.getId();

        if (id == REQUEST_ID_GET_WIFI_MGMT || id == REQUEST_ID_WIFI_MGMT) {
            if (response == null) {
                hideProgress();
                return false;
            }

            // Progress text switches to the device-writing stage before the command is handed
            // over.
            showProgress(R.string.aclink_start_settting_tips);
            ActivingRestResponse activingRestResponse = (ActivingRestResponse)response;

            DoorMessage doorMessage = activingRestResponse.getResponse();
            if (null != doorMessage) {
                AclinkMessage message = doorMessage.getBody();
                if(null != message) {
                    String data = message.getEncrypted();
                    if(data !=null ){
                        // Returning true keeps the progress up until aclinkControl hides it.
                        AclinkController.instance().setWifi(device, data, this);
                        return true;
                    }
                }
            }

            // A null message, body or encrypted field all end in this empty-command toast.
            ToastManager.showToastShort(this, R.string.aclink_cmd_empty_error);
            hideProgress();
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Errors neither hide the progress nor show a message here.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    /*----------蓝牙配置智能门禁wifi密码----------*/
    /**
     * 发送配置Wifi密码请求
     */
    private void sendWifiConfigRequest(long doorId, String ssid, String password){
        showProgress(R.string.aclink_setting);
        AclinkMgmtCommand cmd = new AclinkMgmtCommand();
        cmd.setDoorId(doorId);
        cmd.setWifiPwd(password);
        cmd.setWifiSsid(ssid);
        RestRequestBase request = new GetWifiMgmtRequest(this, cmd);
        // The id routes the response in onRestComplete.
        request.setId(REQUEST_ID_GET_WIFI_MGMT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Wi-Fi接入 配置wifi
     */
    private void sendWifiMgmtRequest(long doorId, String ssid, String password) {
        // 配置wifi
        if (null != ssid && null != password) {
            // 获取加密命令
            showProgress(R.string.aclink_get_command);
            AclinkMgmtCommand cmd = new AclinkMgmtCommand();
            cmd.setDoorId(doorId);
            cmd.setWifiPwd(password);
            cmd.setWifiSsid(ssid);
            // The server id is fixed at 0 for this request.
            cmd.setServerId((long) 0);
            RestRequestBase request = new WifiMgmtRequest(this, cmd);
            request.setId(REQUEST_ID_WIFI_MGMT);
            request.setRestCallback(this);
            executeRequest(request.call());
        } else {
            // When the SSID or password is null, this is only logged: no progress is shown and no
            // request is sent.
            Timber.i("loadOldAclinkWifiData参数不能为null");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiConfigEvent(WifiConfig wifiConfig) {
        // Events without an SSID are ignored. Delivery on the main thread lets the label be set
        // directly.
        if(wifiConfig != null && wifiConfig.getWifiSsid() != null) {
            curWifiText.setText(wifiConfig.getWifiSsid());
        }
    }
}
