/*
 * Settings screen for shake-to-open and the face photo. parseArguments decodes a JSON door list
 * and a face-status byte from the intent. b binds the views, labels the face status, wires the
 * shake switch, restores the saved shake config, and finds the door name whose hardware id matches
 * the saved MAC. Toggling the switch saves the config locally, hands it to ShakeController and
 * reports it to the server through updateShakeOpenDoor. The chosen door comes back through
 * onActivityResult code 1 and a face capture through code 2.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.UpdateShakeOpenDoorRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeController;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeDeviceChooseActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

@Deprecated
public class AclinkSettingActivity extends BaseFragmentActivity{
    private UpdateShakeOpenDoorRequest shakeRequest;
    private LinearLayout shakeLayout, faceLayout;
    private RelativeLayout shakeSwitchLayout;
    private SwitchCompat shakeSwitch;
    private TextView deviceText, faceStatusText;
    private ArrayList<DoorAuthLiteDTO> doorList;
    /**
     * Status codes shown by b: 0 not uploaded, 1 uploaded, 2 under review, 3 review failed. Any
     * other value leaves the label untouched and makes the face row do nothing.
     */
    private byte faceStatus;
    public static final String EXTRA_DOORMAC = "door_mac";
    public static final String EXTRA_DOORNAME = "door_name";
    /**
     * The selected door, filled from the saved shake config or from the device chooser result.
     */
    private String doorMac, doorName;
    /**
     * True while an update request is outstanding. Both callback outcomes clear it.
     */
    private boolean requesting = false;
    /**
     * The context is cast to Activity to set the transition, so callers must pass an Activity.
     */
    public static void actionActivity(Context context, String data, byte faceStatus){
        Intent intent = new Intent(context, AclinkSettingActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("face_status", faceStatus);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
    }

    /**
     * Without extras, doorList stays null and faceStatus stays 0.
     */
    private void parseArguments(){
        if(getIntent().getExtras() != null){
            String data = getIntent().getStringExtra("data");
            doorList = (ArrayList<DoorAuthLiteDTO>) GsonHelper.fromJson(data, new TypeToken<ArrayList<DoorAuthLiteDTO>>(){}.getType());
            faceStatus = getIntent().getByteExtra("face_status", (byte)0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK != resultCode){
            return;
        }
        // Code 1 only records the chosen door and shows its name. The saved config and the server
        // learn of it the next time the switch changes.
        if(requestCode == 1){
            doorName = data.getStringExtra(EXTRA_DOORNAME);
            doorMac = data.getStringExtra(EXTRA_DOORMAC);
            if(doorName != null){
                deviceText.setText(doorName);
            }
        }else if (requestCode == 2) {
            // Code 2 follows a face capture, so the status is set to 2 locally without a server
            // check.
            faceStatus = 2;
            faceStatusText.setText("审核中");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_setting);
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init();
        parseArguments();
        b();
    }

    /**
     * A null message is ignored. The dialog has a single dismiss button.
     */
    public void showDialog(String msg){
        if(msg == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.aclink_dialog_title_hint).setMessage(msg).setNegativeButton(R.string.aclink_known, null).create().show();
    }

    private void b(){
        shakeLayout = (LinearLayout) findViewById(R.id.layout_setting_shake);
        shakeSwitch = (SwitchCompat)findViewById(R.id.switch_accesscontrol_shake);
        deviceText = (TextView)findViewById(R.id.tv_device);
        shakeSwitchLayout = findViewById(R.id.layout_shake_switch);
        faceLayout = findViewById(R.id.layout_setting_face);
        faceStatusText = findViewById(R.id.tv_face_status);
        shakeLayout.setOnClickListener(clickListener);
        shakeSwitchLayout.setOnClickListener(clickListener);
        faceLayout.setOnClickListener(clickListener);
        // Any status outside 0 to 3 leaves the layout's default label.
        switch (faceStatus){
            case 0:
                faceStatusText.setText("未上传");
                break;
            case 1:
                faceStatusText.setText("已上传");
                break;
            case 2:
                faceStatusText.setText("审核中");
                break;
            case 3:
                faceStatusText.setText("审核失败");
                break;
        }
        // Each toggle saves the config, sends the update and reconfigures ShakeController. The
        // listener is attached before the saved state is restored below, so restoring a checked
        // state runs it once.
        shakeSwitch.setOnCheckedChangeListener((v, isCheck) ->{
            ShakeConfig config = SharedPreferenceManager.saveShakeConfig(isCheck, doorMac);
            updateShakeOpenDoor(isCheck ? (byte)1 : (byte)0, doorMac);
            ShakeController.getInstance().setShakeConfig(this, config);
            if(isCheck){
                deviceText.setText(doorName);
            }else{
                deviceText.setText("未设置");
            }
        });
        // doorMac is taken from the config before setChecked, so a listener run triggered by the
        // restore sees the saved MAC.
        ShakeConfig shakeConfig = SharedPreferenceManager.getShakeConfig();
        if(shakeConfig != null){
            boolean shakeStatus = shakeConfig.isShake();
            doorMac = shakeConfig.getMacAddress();
            shakeSwitch.setChecked(shakeStatus);
            if(doorMac != null && doorList != null){
                // Hardware ids are matched to the MAC ignoring case, and the first match wins. A
                // door with no name shows its MAC instead.
                for(int i = 0; i < doorList.size(); i++){
                    String hardwareId = doorList.get(i).getHardwareId();
                    if(hardwareId != null && hardwareId.equalsIgnoreCase(doorMac)){
                        doorName = doorList.get(i).getDoorName() == null ? doorMac : doorList.get(i).getDoorName();
                        deviceText.setText(doorName);
                        break;
                    }
                }
            }
        }
    }

    MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if(id == R.id.layout_setting_shake){
                // The door list is re-encoded as JSON for the chooser, whose result returns under
                // code 1.
                ShakeDeviceChooseActivity.actionActivityForResult(AclinkSettingActivity.this, GsonHelper.toJson(doorList), 1);
            }else if(id == R.id.layout_shake_switch){
                // Tapping the row flips the switch, which runs the checked-change listener just as
                // a direct toggle would.
                shakeSwitch.setChecked(!shakeSwitch.isChecked());
            }else if(id == R.id.layout_setting_face){
                // Status 1 shows the stored photo, 2 only explains that review is pending, and 0
                // or 3 start a new capture under code 2.
                switch (faceStatus){
                    case 1:
                        ShowFacePhotoActivity.actionActivity(AclinkSettingActivity.this);
                        break;
                    case 2:
                        showDialog("已提交给服务器，等待审核");
                        break;
                    case 3:
                        ShotFaceActivity.actionActivityForResult(AclinkSettingActivity.this, 2);
                        break;
                    case 0:
                        ShotFaceActivity.actionActivityForResult(AclinkSettingActivity.this, 2);
                        break;
                }
            }
        }
    };

    private void updateShakeOpenDoor(byte shakeOpenDoor, String hardwareId){
        // A null MAC sends nothing, although the caller has already saved the config locally.
        if(hardwareId == null){
            return ;
        }
        // An outstanding request is cancelled before the new one is sent, so only the latest
        // on/off state is in flight.
        if(requesting){
            if(shakeRequest != null){
                shakeRequest.cancel();
            }
        }
        requesting = true;
        UpdateShakeOpenDoorCommand cmd = new UpdateShakeOpenDoorCommand();
        cmd.setShakeOpenDoor(shakeOpenDoor);
        cmd.setHardwareId(hardwareId);
        shakeRequest = new UpdateShakeOpenDoorRequest(this,cmd);
        shakeRequest.setRestCallback(new RestCallback(){
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                requesting = false;
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
            }

            @Override
            public boolean onRestError(RestRequestBase request,int errno, String descriptioin) {
                requesting = false;
                return false;
            }
        });
        executeRequest(shakeRequest.call());
    }

}
