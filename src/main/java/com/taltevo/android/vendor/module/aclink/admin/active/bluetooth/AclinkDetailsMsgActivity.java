/*
 * Shows the details of one door access device, read from a DoorAccessDTO passed as JSON in the
 * "data" extra, together with the BleDevice used for the firmware link. onCreate parses the
 * extras, binds the views and then fills them; that order is required because initData writes into
 * the bound views. The screen switches between two layouts by owner type: a project form with
 * project, building and floor rows, and a company form with the office address.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.gyf.immersionbar.ImmersionBar;

public class AclinkDetailsMsgActivity extends BaseFragmentActivity {

    private BleDevice bleDevice;
    private String dataJson;
    /**
     * Null when no JSON was passed; in that case initData leaves every view as the layout defines
     * it.
     */
    private DoorAccessDTO doorAccess;

    private TextView tvDeviceName, tvDeviceType, tvDeviceVersion, tvMacAddress,
            tvAddTime, tvAddMan, tvCompanyName, tvOfficeAddress,
            tvBelongProject, tvBelongBuilding, tvBelongFloor;
    private View lineView, dividerView;
    private TextView tvMoreFirmwareInfo;
    private LinearLayout layoutPublicAclink, layoutProject, layoutBelongBuilding, layoutOfficeAddress, layoutBelongFloor ;

    /**
     * The caller passes the device and the door access already serialized as JSON; when data is
     * null the screen shows only its layout defaults.
     */
    public static void actionActivity(Context context, BleDevice device, String data) {
        Intent intent = new Intent(context, AclinkDetailsMsgActivity.class);
        intent.putExtra("ble_device", device);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_details_msg);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        parseArguments();
        redirectToMainIfNeeded();
        initData();
    }

    /**
     * Binds every view and makes the firmware-info text open MoreFirmwareInfoActivity with
     * bleDevice, which may be null if none was passed.
     */
    private void redirectToMainIfNeeded() {
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceType = findViewById(R.id.tv_device_type);
        tvDeviceVersion = findViewById(R.id.tv_device_version);
        tvMacAddress = findViewById(R.id.tv_mac_address);
        tvAddTime = findViewById(R.id.tv_add_time);
        tvAddMan = findViewById(R.id.tv_add_man);
        tvCompanyName = findViewById(R.id.tv_company_name);
        tvOfficeAddress = findViewById(R.id.tv_office_address);
        layoutPublicAclink = findViewById(R.id.layout_public_aclink);
        layoutProject = findViewById(R.id.layout_project);
        layoutBelongBuilding = findViewById(R.id.layout_belong_building);
        layoutOfficeAddress = findViewById(R.id.layout_office_address);
        layoutBelongFloor = findViewById(R.id.layout_belong_floor);
        tvBelongProject = findViewById(R.id.tv_belong_project);
        tvBelongBuilding = findViewById(R.id.tv_belong_building);
        tvBelongFloor = findViewById(R.id.tv_belong_floor);
        lineView = findViewById(R.id.line);
        dividerView = findViewById(R.id.divider);
        tvMoreFirmwareInfo = findViewById(R.id.tv_more_firmware_info);
        tvMoreFirmwareInfo.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                MoreFirmwareInfoActivity.actionActivity(AclinkDetailsMsgActivity.this, bleDevice);
            }
        });
    }

    private void initData() {
        if(doorAccess != null) {
            Long ownerId = doorAccess.getOwnerId();
            byte ownerType = doorAccess.getOwnerType();
            String name = doorAccess.getDisplayName();
            byte doorType = doorAccess.getDoorType();
            String version = doorAccess.getVersion();
            String macAddress = doorAccess.getHardwareId();
            // getCreateTime is dereferenced with no null check, so the DTO must carry a create
            // time or this line throws.
            long createTime = doorAccess.getCreateTime().getTime();
            String creatorName = doorAccess.getCreatorName();
            String companyName = doorAccess.getCommunityName();
            String belongBuilding = doorAccess.getBuildingName();
            String belongFloor = doorAccess.getFloorName();
            String officeAddress = doorAccess.getOrganizationName();
            String detailAddress = doorAccess.getAddressDetail();

            tvDeviceName.setText(name);
            // The two listed door types get the version-1 label; every other door type gets the
            // version-2 label.
            if (!(doorType == DoorAccessType.ZLACLINK_WIFI.getCode()
                    || doorType == DoorAccessType.ZLACLINK_NOWIFI.getCode())) {
                tvDeviceType.setText(R.string.aclink_bluetooth_detail_version_2);
            } else {
                tvDeviceType.setText(R.string.aclink_bluetooth_detail_version_1);
            }
            // Here and below, a null or empty string is shown as the null label rather than left
            // blank.
            tvDeviceVersion.setText(TextUtils.isEmpty(version) ? getString(R.string.aclink_null) : version);
            tvMacAddress.setText(TextUtils.isEmpty(macAddress) ? getString(R.string.aclink_null) : macAddress);
            tvAddTime.setText(TimeUtils.getDefaultDisplay(createTime));
            tvAddMan.setText(TextUtils.isEmpty(creatorName) ? getString(R.string.aclink_null) : creatorName);
            // The COMMUNITY owner type shows the project form. The company name comes from the
            // cached community for ownerId, the project, building and floor rows are filled from
            // the DTO, and the separator line and divider are shown.
            if(ownerType == AclinkValueOwnerType.COMMUNITY.getCode().byteValue()){
                CommunityModel model = CommunityCache.getCommunityModelById(this, ownerId);
                tvCompanyName.setText(model == null ? getString(R.string.aclink_null) : model.getName());
                layoutProject.setVisibility(View.VISIBLE);
                tvOfficeAddress.setVisibility(View.GONE);
                tvBelongProject.setText(TextUtils.isEmpty(companyName) ? getString(R.string.aclink_null) : companyName);
                tvBelongBuilding.setText(TextUtils.isEmpty(belongBuilding) ? getString(R.string.aclink_null) : belongBuilding);
                tvBelongFloor.setText(TextUtils.isEmpty(belongFloor) ? getString(R.string.aclink_null) : belongFloor);
                layoutBelongBuilding.setVisibility(View.VISIBLE);
                layoutBelongFloor.setVisibility(View.VISIBLE);
                layoutOfficeAddress.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }else{
                tvCompanyName.setText(officeAddress == null ? "" : officeAddress);
                layoutProject.setVisibility(View.GONE);
                tvOfficeAddress.setVisibility(View.VISIBLE);
                tvOfficeAddress.setText(TextUtils.isEmpty(detailAddress) ? getString(R.string.aclink_null) : detailAddress);
                layoutPublicAclink.setVisibility(View.VISIBLE);
                layoutBelongBuilding.setVisibility(View.GONE);
                layoutBelongFloor.setVisibility(View.GONE);
                layoutOfficeAddress.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    private void parseArguments() {
        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("ble_device");
        dataJson = intent.getStringExtra("data");
        // The JSON is parsed only when present; otherwise doorAccess stays null and initData does
        // nothing.
        if(dataJson != null){
            doorAccess = GsonHelper.fromJson(dataJson, DoorAccessDTO.class);
        }
    }
}
