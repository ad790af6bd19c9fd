/*
 * Shows the details of one Bluetooth door. The caller passes a BleDevice and a JSON string through
 * actionActivity, and onCreate decodes them, binds the views and then fills them. The JSON becomes
 * a DoorAccessDTO whose fields fill the name, type, version, hardware id, creation time and
 * creator rows. The same raw JSON is handed to a community or enterprise fragment chosen by owner
 * type. The BleDevice only decides whether the firmware row shows, and it is passed on when that
 * row is tapped.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 蓝牙门禁详情
 */
public class AclinkDetailsMsgActivity1 extends BaseFragmentActivity {
    /**
     * Scanned device from the "ble_device" extra; loadData reads it and the firmware row click
     * forwards it.
     */
    private BleDevice bleDevice;
    /**
     * Decoded form of data; it stays null when the extra is null or empty, and then loadData stops
     * right after the firmware row.
     */
    private DoorAccessDTO doorAccessDTO;
    /**
     * Raw JSON from the "data" extra, passed unchanged to whichever owner fragment loadData picks.
     */
    private String data;

    private TextView deviceNameView;
    private TextView deviceTypeView;
    private TextView deviceVersionView;
    private TextView macAddressView;
    private TextView createTimeView;
    private TextView creatorView;
    private TextView moreFirmwareInfoView;

    /**
     * The extra keys "ble_device" and "data" must match the ones parseArguments reads.
     */
    public static void actionActivity(Context context, BleDevice bleDevice, String data) {
        Intent intent = new Intent(context, AclinkDetailsMsgActivity1.class);
        intent.putExtra("ble_device", bleDevice);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_detail_msg);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // Order matters: parseArguments fills the fields, redirectToMainIfNeeded binds the views,
        // and loadData needs both.
        parseArguments();
        redirectToMainIfNeeded();
        loadData();
    }

    private void parseArguments() {
        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("ble_device");
        data = intent.getStringExtra("data");
        if (!Utils.isNullString(data)) {//初始化数据
            doorAccessDTO = GsonHelper.fromJson(data, DoorAccessDTO.class);
        }
    }

    /**
     * Looks up every TextView and wires the firmware row to open MoreFirmwareInfoActivity with the
     * current bleDevice.
     */
    private void redirectToMainIfNeeded() {
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceTypeView = (TextView) findViewById(R.id.tv_device_type);
        deviceVersionView = (TextView) findViewById(R.id.tv_device_version);
        macAddressView = (TextView) findViewById(R.id.tv_mac_address);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        creatorView = (TextView) findViewById(R.id.tv_creator);
        moreFirmwareInfoView = (TextView) findViewById(R.id.tv_more_firmware_info);

        moreFirmwareInfoView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                MoreFirmwareInfoActivity.actionActivity(AclinkDetailsMsgActivity1.this, bleDevice);
            }
        });
    }

    private void loadData() {
        // The firmware row is only ever made visible here; otherwise it keeps the visibility set
        // in the layout.
        if (bleDevice.hasFirmwareInfo()) {
            moreFirmwareInfoView.setVisibility(View.VISIBLE);
        }
        if (null == doorAccessDTO) return;
        String doorName = doorAccessDTO.getDisplayName();//门禁名称
        deviceNameView.setText(doorName);
        byte doorType = doorAccessDTO.getDoorType();
        // Type label: either ZLACLINK code picks the version 1 text, ZUOLIN_V3 picks version 3,
        // and any other code, including unknown ones, falls back to version 2.
        if (doorType == DoorAccessType.ZLACLINK_WIFI.getCode() || doorType == DoorAccessType.ZLACLINK_NOWIFI.getCode()) {
            deviceTypeView.setText(R.string.aclink_bluetooth_detail_version_1);
        } else if (doorType == DoorAccessType.ZUOLIN_V3.getCode()){
            deviceTypeView.setText(R.string.aclink_bluetooth_detail_version_3);
        } else {
            deviceTypeView.setText(R.string.aclink_bluetooth_detail_version_2);
        }
        String deviceVersion = doorAccessDTO.getVersion();
        // A null or empty version, hardware id or creator shows as a blank row.
        deviceVersionView.setText(Utils.isNullString(deviceVersion) ? "" : deviceVersion);

        String hardwareId = doorAccessDTO.getHardwareId();
        macAddressView.setText(Utils.isNullString(hardwareId) ? "" :hardwareId);
        // Converts the create time to epoch millis, back to a Date, and then to the display
        // string.
        String createTime = DateUtils.changeDate2String3(DateUtils.changLong2Date(doorAccessDTO.getCreateTime().getTime()));
        createTimeView.setText(createTime);
        String creatorName = doorAccessDTO.getCreatorName();
        creatorView.setText(Utils.isNullString(creatorName) ? "" : creatorName);

        byte ownerType = doorAccessDTO.getOwnerType();
        // Only community and enterprise owners get a fragment in relationship_container. replace
        // drops whatever was there before, and any other owner type leaves the container empty.
        if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {//门禁绑定小区
            getSupportFragmentManager().beginTransaction().replace(R.id.relationship_container, CommunityMsgFragment.newInstance(data)).commit();
        } else if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {//门禁绑定企业
            getSupportFragmentManager().beginTransaction().replace(R.id.relationship_container, EnterpriseMsgFragment.newInstance(data)).commit();
        }
    }
}
