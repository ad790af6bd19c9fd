/*
 * Shows the access-control settings screen: it reads a JSON list of door authorizations from the
 * launching intent, restores the saved shake-to-open choice and names the chosen door, and routes
 * taps to the face, key, record and statistics screens. Toggling the shake switch saves the choice
 * locally, hands it to the ShakeController singleton and reports it to the server, cancelling an
 * update that is still pending. A privilege check at start decides whether the statistics entry is
 * shown. The chosen door comes back from the device chooser through onActivityResult with request
 * code 1, refreshing macAddress and doorName for later toggles.
 */
package com.taltevo.android.vendor.module.aclink.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeRequest;
import com.taltevo.aclink.rest.aclink.CommunityDoorAccessPrivilegeType;
import com.taltevo.aclink.rest.aclink.DoorAccessOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.aclink.rest.aclink.UpdateShakeOpenDoorRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.statistics.view.AclinkStatisticsActivity;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TopKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.OpenDoorRecordActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeController;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeDeviceChooseActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AccessControlSettingActivity extends BaseFragmentActivity {

    private LinearLayout shakeSettingLayout;
    private SwitchCompat shakeSwitch;
    private TextView deviceNameText;
    private TextView shakeTipsText;
    private LinearLayout shakeSwitchLayout;
    private TextView openDoorRecordsText;
    private TextView tempAuthRecordsText;
    private TextView statisticsText;
    /**
     * Hardware id of the door chosen for shake opening; it is saved with the shake config and sent
     * as the hardware id of each update.
     */
    private String macAddress;
    private String doorName;
    /**
     * The last update request and whether it is still pending; together they let a new toggle
     * cancel the earlier call.
     */
    private UpdateShakeOpenDoorRequest shakeOpenDoorRequest;
    private boolean requesting = false;
    /**
     * Replaced in parseArguments by the list decoded from the intent.
     */
    private ArrayList<DoorAuthLiteDTO> doorAuthList = new ArrayList<>();

    /**
     * data must be a JSON array of DoorAuthLiteDTO, since parseArguments decodes it as that list;
     * appId is passed on to the privilege check.
     */
    public static void actionActivity(Context context, String data, long appId) {
        Intent intent = new Intent(context, AccessControlSettingActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    private void parseArguments() {
        String data = getIntent().getStringExtra("data");
        // The anonymous TypeToken subclass keeps the generic List<DoorAuthLiteDTO> type, so Gson
        // builds DoorAuthLiteDTO elements rather than untyped maps.
        doorAuthList = GsonHelper.fromJson(data, new TypeToken<List<DoorAuthLiteDTO>>() {
        }.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to ShakeDeviceChooseActivity when the shake setting row
        // is tapped. The label changes only when Utils.isNullString accepts the returned name,
        // while macAddress is taken as returned.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            doorName = data.getStringExtra("door_name");
            macAddress = data.getStringExtra("door_mac");
            if (!Utils.isNullString(doorName)) {
                deviceNameText.setText(doorName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_access_control_main_setting);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // Arguments are parsed before the views are set up, because the restore step looks up the
        // saved address in doorAuthList.
        parseArguments();
        redirectToMainIfNeeded();
    }

    /**
     * Binds the views and click listeners, restores the saved shake state and then starts the
     * privilege request.
     */
    private void redirectToMainIfNeeded() {
        shakeSettingLayout = findViewById(R.id.layout_setting_shake);
        shakeSwitch = findViewById(R.id.switch_accesscontrol_shake);
        deviceNameText = findViewById(R.id.tv_device);
        shakeTipsText = findViewById(R.id.tv_setting_shake_tips);
        shakeSwitchLayout = findViewById(R.id.layout_shake_switch);
        openDoorRecordsText = findViewById(R.id.tv_open_door_records);
        tempAuthRecordsText = findViewById(R.id.tv_temp_auth_records);
        statisticsText = findViewById(R.id.tv_statistics);
        shakeSettingLayout.setOnClickListener(clickListener);
        shakeSwitchLayout.setOnClickListener(clickListener);
        openDoorRecordsText.setOnClickListener(clickListener);
        tempAuthRecordsText.setOnClickListener(clickListener);
        statisticsText.setOnClickListener(clickListener);
        findViewById(R.id.layout_setting_face).setOnClickListener(clickListener);
        findViewById(R.id.layout_top_key).setOnClickListener(clickListener);
        // Each change of the switch saves the new state with the current macAddress, sends it to
        // the server and applies it to ShakeController. When the switch is on, the chosen door
        // name, the settings row and the tips are shown; when it is off, the label reads unset and
        // both are hidden.
        shakeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ShakeConfig shakeConfig = SharedPreferenceManager.saveShakeConfig(isChecked, macAddress);
            updateShakeOpenDoor(isChecked ? (byte) 1 : (byte) 0, macAddress);
            ShakeController.getInstance().setShakeConfig(AccessControlSettingActivity.this, shakeConfig);
            if (isChecked) {
                deviceNameText.setText(doorName);
                shakeSettingLayout.setVisibility(View.VISIBLE);
                shakeTipsText.setVisibility(View.VISIBLE);
            } else {
                deviceNameText.setText(R.string.aclink_unset);
                shakeSettingLayout.setVisibility(View.GONE);
                shakeTipsText.setVisibility(View.GONE);
            }

        });
        ShakeConfig shakeConfig = SharedPreferenceManager.getShakeConfig();
        if (null != shakeConfig) {
            boolean isShake = shakeConfig.isShake();
            macAddress = shakeConfig.getMacAddress();
            // setChecked runs the listener above only if it changes the switch state; in that case
            // the config is saved again and an update is sent. At that point doorName has not been
            // looked up yet, so the loop below sets the label afterwards.
            shakeSwitch.setChecked(isShake);
            // Matches the saved address against each door's hardware id ignoring case, so a
            // lowercase saved address still matches an uppercase id. The first match wins, and it
            // uses the door name when present, otherwise the address itself.
            if (!TextUtils.isEmpty(macAddress) && CollectionUtils.isNotEmpty(doorAuthList)) {
                outerLoop:
                for (DoorAuthLiteDTO door : doorAuthList) {
                    if (!TextUtils.isEmpty(door.getHardwareId()) && door.getHardwareId().equalsIgnoreCase(macAddress)) {
                        doorName = TextUtils.isEmpty(door.getDoorName()) ? macAddress : door.getDoorName();
                        deviceNameText.setText(doorName);
                        break outerLoop;
                    }
                }

            }
        }
        // Asks the server whether the user has mobile privilege in the current community. appId is
        // 0 when the intent has none, and the community id is sent both as owner id and as
        // community id, with the community owner type.
        CheckAclinkPrivilegeCommand command = new CheckAclinkPrivilegeCommand();
        long appId = getIntent().getLongExtra("appId", 0);
        command.setAppId(appId);
        command.setOrganizationId(WorkbenchHelper.getOrgId());
        command.setOwnerId(CommunityHelper.getCommunityId());
        command.setCommunityId(CommunityHelper.getCommunityId());
        command.setOwnerType(DoorAccessOwnerType.COMMUNITY.getCode());
        command.setPrivilegeType(CommunityDoorAccessPrivilegeType.MOBILE.getCode());
        RestRequestBase request = new CheckAclinkPrivilegeRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response instanceof StringRestResponse) {
                    String privilegeFlag = ((StringRestResponse) response).getResponse();
                    // Only the exact string true shows the statistics entry; any other reply
                    // leaves its visibility as the layout set it.
                    if ("true".equals(privilegeFlag)) {
                        statisticsText.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                // A failed check hides the statistics entry.
                statisticsText.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }

    /**
     * Shared by all clickable rows; the clicked view's id picks the target screen.
     */
    MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // Library module resource ids are not constants, so no switch here
            int id = view.getId();
            if (id == R.id.layout_setting_shake) {
                // The door list goes to the chooser as JSON, and request code 1 ties the chooser's
                // result to onActivityResult.
                ShakeDeviceChooseActivity.actionActivityForResult(AccessControlSettingActivity.this, GsonHelper.toJson(doorAuthList), 1);
            } else if (id == R.id.layout_shake_switch) {
                // Tapping the row flips the switch, which runs the same change listener as a
                // direct toggle.
                shakeSwitch.setChecked(!shakeSwitch.isChecked());
            } else if (id == R.id.layout_setting_face) {
                FaceActivity.actionActivity(AccessControlSettingActivity.this, getString(R.string.aclink_settings_face_label));
            } else if (id == R.id.layout_top_key) {
                TopKeyActivity.actionActivity(AccessControlSettingActivity.this);
            } else if (id == R.id.tv_open_door_records) {
                OpenDoorRecordActivity.actionActivity(AccessControlSettingActivity.this);
            } else if (id == R.id.tv_temp_auth_records) {
                TempAuthRecordActivity.actionActivity(AccessControlSettingActivity.this, DoorAuthType.TEMPERATE.getCode());
            } else if (id == R.id.tv_statistics) {
                AclinkStatisticsActivity.actionActivity(AccessControlSettingActivity.this);
            }
        }
    };

    /**
     * Sends the shake state as a byte, 1 for on and 0 for off, for the given hardware id. Nothing
     * is sent when Utils.isNullString rejects the id, for example before any door was chosen,
     * although the local config was already saved by the caller.
     */
    private void updateShakeOpenDoor(byte shakeOpenDoor, String hardwareId) {

        if (Utils.isNullString(hardwareId)) {
            return;
        }
        // A still-pending earlier update is cancelled first, so that only the newest toggle's
        // request stays in flight.
        if(requesting && null != shakeOpenDoorRequest){
            shakeOpenDoorRequest.cancel();
        }
        requesting = true;
        UpdateShakeOpenDoorCommand command = new UpdateShakeOpenDoorCommand();
        command.setShakeOpenDoor(shakeOpenDoor);
        command.setHardwareId(hardwareId);
        shakeOpenDoorRequest = new UpdateShakeOpenDoorRequest(this, command);
        shakeOpenDoorRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Both outcomes clear the flag, so the next toggle does not try to cancel a
                // request that has already finished.
                requesting = false;
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                requesting = false;
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(shakeOpenDoorRequest.call());
    }
}
