/*
 * Collects and checks the settings for activating a door access device, then passes them as a
 * DoorAccessActivingV2Command in JSON to the next screen. Choices arrive at different times: group
 * from onActivityResult, and address, building, floor, level and office through EventBus
 * subscribers. These fill fields that the next-button handler later validates. The owner type
 * cached in MMKV decides between the enterprise and community branches, which fragment is shown
 * and which fields are required. activeType 1 leads to the Bluetooth step, and any other value
 * leads to the QR step. The screen finishes when a successful ActiveResultEvent arrives.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseAlidTypeEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseBuildingEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ActiveModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.group.GroupMemberStatus;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AclinkActiveActivity1 extends BaseFragmentActivity{

    private CleanableEditText etName;
    private CleanableEditText etDesc;
    private TextView tvGroup;

    private TextView tvRelative;
    private TextView tvRelativeTitle;
    private TextView tvLocation;
    private TextView tvActiveTips;

    /**
     * Set only by onAddressEvent, so it stays null when no location is picked and is then sent as
     * null.
     */
    private String address;
    /**
     * 1 selects the Bluetooth title and flow, 2 the QR title; on submit every value other than 1
     * takes the QR path.
     */
    private int activeType;

    /**
     * Zero means no group was chosen, and the command's group id is then left unset.
     */
    private long groupId;
    private long buildingId;
    private String buildingName;
    /**
     * Long.MIN_VALUE marks that no floor was chosen; validation treats any other value, including
     * 0 or negatives, as chosen.
     */
    private long floorNum = Long.MIN_VALUE;
    /**
     * -1 marks that no office address is known; only the non-community branch of validation checks
     * it.
     */
    private long addressId = -1;
    /**
     * Filled only from the cached community addresses and read only when building the QR display
     * model.
     */
    private String companyName;

    private BleDevice bleDevice;
    private long ownerId;
    /**
     * Loaded in onCreate and compared with AclinkValueOwnerType codes to pick the community or
     * enterprise rules.
     */
    private byte ownerType;
    /**
     * Zero means unset; only non-zero levels from ChooseAlidTypeEvent are stored and added to the
     * command.
     */
    private byte communalLevel = 0;

    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static void actionActivity(Context context, BleDevice bleDevice, int activeType) {
        Intent intent = new Intent(context, AclinkActiveActivity1.class);
        intent.putExtra("ble_device", bleDevice);
        intent.putExtra("active_type", activeType);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveResultEvent(ActiveResultEvent event) {
        // Only a success closes the form, so after a failed activation the user returns here with
        // the inputs kept.
        if (event != null && event.isSuccess()){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 19 is the request code given to AclinkChooseActivity by the group row, so only that
            // result updates the group.
            switch (requestCode) {
                case 19:
                    // Default 0 matches the "no group" value tested when the command is built.
                    groupId = data.getLongExtra("id", 0);
                    tvGroup.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address address) {
        if (address == null) {
            return;
        }

        this.address = address.getAddress();

        tvLocation.setText(this.address);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseAlidTypeEvent(ChooseAlidTypeEvent event) {
        // A zero id is ignored, so an earlier level choice is kept.
        if (event == null || event.getId() == 0)
            return;
        communalLevel = event.getId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseBuildingEvent(ChooseBuildingEvent event) {
        if (event == null)
            return;

        buildingName = event.getBuildingName();
        buildingId = event.getBuildingId();
        // A real floor number replaces the Long.MIN_VALUE marker, which lets floor validation
        // pass.
        floorNum = event.getFloorNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseEvent(ChooseEvent event) {
        if (event == null)
            return;

        // Replaces any address id picked from the cache in onCreate.
        addressId = event.getChooseModel().getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_active);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();

        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("ble_device");
        // With the default 0 neither title branch runs, so the layout's own title and tips stay,
        // and submit takes the QR path.
        activeType = intent.getIntExtra("active_type", 0);
        tvActiveTips = (TextView) findViewById(R.id.tv_active_tips);
        //匹配类型
        if (activeType == 1){
            setTitle(R.string.aclink_bluetooth_active_title);
            tvActiveTips.setText(R.string.aclink_bluetooth_active_title_msg);
        }else if (activeType == 2){
            setTitle(R.string.aclink_qrcode_active_title);
            tvActiveTips.setText(R.string.aclink_qrcode_active_title_msg);
        }

        etName = (CleanableEditText) findViewById(R.id.et_name);
        // Limits the name to 26 characters and shows the given hint when the limit is hit.
        ValidatorUtil.lengthFilter(this, etName, 26, getString(R.string.aclink_editor_length_26_hint));

        LinearLayout locationContainer = (LinearLayout) findViewById(R.id.location_container);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        locationContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                LocateAddressActivity.actionActivity(AclinkActiveActivity1.this, new Bundle(),false);
            }
        });

        etDesc = (CleanableEditText) findViewById(R.id.et_desc);

        LinearLayout groupContainer = (LinearLayout) findViewById(R.id.group_container);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        groupContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A community owner needs a non-zero id before the chooser opens; other owner
                // types open it even when the id is 0.
                if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
                    if (ownerId == 0) {
                        ToastManager.show(AclinkActiveActivity1.this, R.string.aclink_click_choose_ownership_hint);
                    } else {
                        AclinkChooseActivity.actionActivityForRequest(AclinkActiveActivity1.this, 19, bleDevice, ownerType, ownerId, 2);
                    }
                }else {
                    AclinkChooseActivity.actionActivityForRequest(AclinkActiveActivity1.this, 19, bleDevice, ownerType, ownerId, 2);
                }
            }
        });

        tvRelativeTitle = (TextView) findViewById(R.id.tv_relative_title);
        tvRelative = (TextView) findViewById(R.id.tv_relative);

        //读取本地缓存的门禁用途
        MMKV mmkv = MMKV.mmkvWithID("aclink");
        // When nothing is cached, enterprise is used.
        ownerType = (byte)mmkv.decodeInt("ac_owner_type", AclinkValueOwnerType.ENTERPRISE.getCode());
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()){
            //企业
            tvRelativeTitle.setText(R.string.aclink_active_label_company);
            tvRelative.setText(OrganizationHelper.getName());
            // The same owner id and type are passed to the fragment so its choices match the form.
            ownerId = OrganizationHelper.getOrganizationId();
            getSupportFragmentManager().beginTransaction().replace(R.id.select_relative_container, RelativeEnterpriseFragment.newInstance(ownerId,ownerType)).commit();
        }else if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()){
            //项目
            ownerId = CommunityHelper.getCommunityId();
            tvRelativeTitle.setText(R.string.aclink_active_label_project);
            tvRelative.setText(CommunityHelper.getCommunityName());
            getSupportFragmentManager().beginTransaction().replace(R.id.select_relative_container, RelativeCommunityFragment.newInstance(ownerId,ownerType)).commit();

            // Preselects the office from cached addresses of this community; each active entry
            // with the manager flag overwrites the last, so the last such entry wins.
            List<AddressModel> addressModels = AddressCache.getAddressesByCommunity(ownerId);
            if (CollectionUtils.isNotEmpty(addressModels)) {

                for (AddressModel addressModel : addressModels) {
                    if (addressModel == null) {
                        continue;
                    }
                    if (addressModel.getStatus() == GroupMemberStatus.ACTIVE.getCode() && addressModel.getManagerFlag() == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
                        addressId = addressModel.getId();
                        companyName = addressModel.getName();
                        continue;
                    }
                    if (addressModel.getStatus() == GroupMemberStatus.WAITING_FOR_ACCEPTANCE.getCode()) {
                        continue;
                    }

                    if (addressModel.getStatus() == GroupMemberStatus.WAITING_FOR_APPROVAL.getCode()) {
                        continue;
                    }
                }
            }
        }
        TextView textView = (TextView) findViewById(R.id.btn_next);
        textView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Bluetooth mode cannot continue without a device; QR mode may continue with none.
                if (activeType == 1 && bleDevice == null) {
                    ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_bluetooth_active_null);
                    return;
                }
                String name = etName.getText().toString().trim();
                String desc = etDesc.getText().toString().trim();

                // Checks run in order: name, then the owner-specific fields, and the first failure
                // shows a toast and stops.
                if (Utils.isNullString(name)) {
                    ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_name_empty_tips);
                    return;
                }
                // Community needs owner, building and floor. Other owner types need owner and
                // office address.
                if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
                    if (ownerId == 0) {
                        ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_click_choose_ownership_hint);
                        return;
                    } else if (buildingId == 0) {
                        ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_click_choose_building_hint);
                        return;
                    } else if (floorNum == Long.MIN_VALUE) {
                        ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_click_choose_floor_hint);
                        return;
                    }
                } else {
                    if (ownerId == 0) {
                        ToastManager.showToastShort(AclinkActiveActivity1.this, R.string.aclink_click_choose_ownership_hint);
                        return;
                    } else if (addressId == -1) {
                        ToastManager.show(AclinkActiveActivity1.this, R.string.aclink_active_label_office_tips);
                        return;
                    }
                }

                DoorAccessActivingV2Command command = new DoorAccessActivingV2Command();
                // The hardware id is set only when a device with a non-empty id is present, as in
                // QR mode without a device.
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getHardwareId())){
                    command.setHardwareId(bleDevice.getHardwareId());
                }
                // The fallback version is used when there is no device or its version is empty.
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getFirmwareVersion())) {
                    command.setFirwareVer(bleDevice.getFirmwareVersion());
                } else {
                    //固件版本为空时使用默认版本号
                    command.setFirwareVer("3.0.1.8");
                }

                // The same trimmed text fills both name and display name.
                command.setName(name);
                command.setDisplayName(name);

                if (!Utils.isNullString(desc)) {
                    command.setDescription(desc);
                }

                command.setAddress(address);

                if (groupId != 0) {
                    command.setGroupId(groupId);
                }

                command.setOwnerType(ownerType);
                command.setOwnerId(ownerId);

                // Building and floor are sent only for community owners; the floor goes as a
                // decimal string, so 3 becomes "3" and -1 becomes "-1".
                if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {

                    command.setBuilidngId(buildingId);
                    command.setFloorNum(String.valueOf(floorNum));
                }
                // Sent for every owner type; on the community path it holds whatever the cache
                // scan or ChooseEvent left, which can still be -1.
                command.setAddressId(addressId);

                if (communalLevel != 0){
                    command.setCommunalLevel(communalLevel);
                }
                // The Bluetooth step gets the device and the command JSON only.
                if (activeType == 1) {
                    String json = GsonHelper.toJson(command);
                    AclinkActiveBtNextActivity.actionActivity(AclinkActiveActivity1.this, bleDevice, json);
                } else {
                    // The QR step gets the command JSON plus a second JSON with names used for
                    // display.
                    String tagJson = GsonHelper.toJson(command);

                    ActiveModel activeModel = new ActiveModel();
                    activeModel.ownerId = ownerId;
                    activeModel.ownerType = ownerType;

                    if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
                        activeModel.enterpriseName = tvRelative.getText().toString();
                        activeModel.companyName = companyName;
                        activeModel.buildingName = buildingName;
                        // The floor label comes from a string resource formatted with floorNum.
                        activeModel.floorNum = getString(R.string.aclink_bluetooth_active_floor_no, floorNum);
                    } else {
                        // Enterprise owners get an empty site, and the community-only names stay
                        // unset.
                        activeModel.companySite = "";
                    }
                    activeModel.alidType = communalLevel;
                    String otherJson = GsonHelper.toJson(activeModel);

                    AclinkActiveQrNextActivity.actionActivity(AclinkActiveActivity1.this, tagJson, otherJson);

                }
            }
        });
    }
}
