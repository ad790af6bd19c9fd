/*
 * Carries out the Bluetooth activation of a device, using the command JSON built by the previous
 * screen, and follows one of two protocols chosen by bleDevice.isV2(). For V2 devices, onCreate
 * sends the V2 activing request (id 39), whose reply stores doorId and the encrypted payload. The
 * button sends that payload to the device, and a success callback (mode 1, code 1) posts the
 * activated request (id 23). For older devices, the button sends a locally built command. Callback
 * step 1 then posts the activing request (id 40), its encrypted reply goes to initServerKey, and
 * step 2 posts the activated record (id 41). Ids 23 and 41 open the success screen and finish.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.ActivingV2RestResponse;
import com.taltevo.aclink.rest.aclink.DoorAccessActiveV2Request;
import com.taltevo.aclink.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessActivedRequest;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingRequest;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Request;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.CmdUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import timber.log.Timber;

public class AclinkActiveBtNextActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {
    private ImageView tipsImage;
    private TextView tipsText;
    private TextView activeButton;

    private BleDevice bleDevice;
    /**
     * Set from the reply to request 39 or 40 and read by the later activated requests;
     * recordActived stops when it is still 0.
     */
    private long doorId;
    /**
     * Stays null until the reply to request 39 arrives; the V2 button passes whatever value it
     * holds then.
     */
    private String encryptedData;
    /**
     * Rebuilt from the intent JSON; it supplies the name, address, description, owner and group
     * for both protocols.
     */
    private DoorAccessActivingV2Command activingCommand;

    public static void actionActivity(Context context, BleDevice bleDevice, String json) {
        Intent intent = new Intent(context, AclinkActiveBtNextActivity.class);
        intent.putExtra("ble_device", bleDevice);
        intent.putExtra("data", json);
        context.startActivity(intent);
    }

    /**
     * Sends the whole V2 command; id 39 routes the reply in onRestComplete to store doorId and
     * encryptedData.
     */
    private void clearFixedOrientation() {
        DoorAccessActivingV2Request request = new DoorAccessActivingV2Request(this, activingCommand);
        request.setId(39);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void aclinkControl(BleDevice bleDevice, byte mode, int code, String msg) {
        if (null != bleDevice) {
            // The two protocols read mode and code differently: V2 handles only mode 1, where code
            // 1 means success.
            if (bleDevice.isV2()) {
                //激活
                if (mode == 1) {
                    if (code == 1) {
                        //激活成功
                        showProgress(R.string.aclink_bluetooth_uploading_active_records);
                        redirectToMainIfNeeded();
                    } else {
                        hideProgress();
                        ToastManager.showToastShort(AclinkActiveBtNextActivity.this
                                , getString(R.string.aclink_bluetooth_active_fail_msg, code));
                    }
                }
            } else {
                // For older devices the mode is the step number: 1 asks the server to start
                // activation, 2 reports the device's init result.
                byte currentStep = mode;
                if (currentStep == 1) {
                    showProgress(R.string.aclink_bluetooth_active_init_msg);
                    String name = activingCommand.getName();
                    boolean isDigitsOnly = TextUtils.isDigitsOnly(name);
                    // The name field is filled only when the whole name is digits, while
                    // displayName is always the full name; "102" sends name "102", and "Gate A"
                    // sends name "". msg is passed on as the RSA public key.
                    requestActiving(bleDevice.getHardwareId(), (isDigitsOnly ? activingCommand.getName() : ""), activingCommand.getName(), activingCommand.getAddress(), activingCommand.getDescription(), msg);
                } else if (currentStep == 2) {
                    // Older devices report success with code 0, unlike the V2 code 1.
                    if (code == 0) {  //激活成功
                        if (msg != null) {
                            String content;
                            showProgress(R.string.aclink_bluetooth_active_success_msg);
                            if (Utils.isNullString(msg)) {
                                content = "";
                            } else {
                                content = msg;
                            }
                            // Progress stays shown while the record is posted; the reply to
                            // request 41 hides it.
                            recordActived(doorId, bleDevice.getHardwareId(), content);
                        }
                    } else {
                        hideProgress();
                        ToastManager.showToastShort(this, getString(R.string.aclink_bluetooth_active_init_error_msg, code));
                    }
                }
            }
        }
    }

    @Override
    public void onConnectFail() {
        // Clears the spinner shown by the button so the user can try again.
        hideProgress();
        ToastManager.showToastShort(this, R.string.aclink_bluetooth_active_error_connect_fail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_active_next);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();

        Intent intentData = getIntent();
        bleDevice = intentData.getParcelableExtra("ble_device");
        String dataJson = intentData.getStringExtra("data");
        activingCommand = GsonHelper.fromJson(dataJson, DoorAccessActivingV2Command.class);
        // The V2 request is sent at once so the encrypted payload can arrive before the user
        // presses the button.
        if (null != bleDevice && bleDevice.isV2()) {
            clearFixedOrientation();
        }
        tipsImage = (ImageView) findViewById(R.id.iv_tips);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        activeButton = (TextView) findViewById(R.id.btn_active);

        tipsImage.setBackgroundResource(R.drawable.aclink_entrance_guard_management_activation_diagram_img);
        tipsText.setText(R.string.aclink_bluetooth_active_tip);

        activeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The device is read here with no null check, so this screen expects a device in
                // the intent.
                if (bleDevice.isV2()) {
                    showProgress(R.string.aclink_bluetooth_active_start);

                    AclinkController.instance().active(bleDevice
                            , encryptedData, AclinkActiveBtNextActivity.this);
                } else {
                    showProgress(R.string.aclink_loading);
                    byte[] activeCmd = CmdUtil.activeCmd();
                    // NO_WRAP keeps the Base64 text on one line with no line breaks.
                    String cmdText = Base64.encodeToString(activeCmd, Base64.NO_WRAP);
                    AclinkController.instance().active(bleDevice, cmdText, AclinkActiveBtNextActivity.this);
                }
            }
        });
    }

    @Override
    public void onDisConnected(boolean manual, BleDevice bleDevice, int code) {
        // Every disconnect, manual or not, hides progress, even in the middle of an activation
        // step.
        hideProgress();
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, int flag) {

    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request id set before each call picks the branch; ids without a case return false.
        switch (request.getId()) {
            case 39: {
                hideProgress();
                // The cast relies on id 39 being used only for DoorAccessActivingV2Request.
                ActivingV2RestResponse restResponse = (ActivingV2RestResponse) response;
                DoorMessage message = restResponse.getResponse();
                if (null != message) {
                    doorId = message.getDoorId();
                    AclinkMessage aclinkMessage = message.getBody();
                    if (null != aclinkMessage) {
                        encryptedData = aclinkMessage.getEncrypted();
                    }
                }
                return true;
            }

            case 23: {
                hideProgress();
                // The success screen shows the command name, or the device name when the command
                // name is empty.
                AclinkActiveSuccessActivity.actionActivity(this
                        , Utils.isNullString(activingCommand.getName()) ? bleDevice.getName() : activingCommand.getName());
                finish();
                return true;
            }

            case 40: {
                // Progress is shown, not hidden, here because initialising the server key on the
                // device comes next.
                showProgress(R.string.aclink_start_init_tips);
                ActivingRestResponse restResponse = (ActivingRestResponse) response;
                DoorMessage message = restResponse.getResponse();
                if (message != null) {
                    doorId = message.getDoorId();
                    AclinkMessage aclinkMessage = message.getBody();
                    if (aclinkMessage != null) {
                        String data = aclinkMessage.getEncrypted();
                        if (data != null) {
                            AclinkController controller = AclinkController.instance();
                            // The device's callback to aclinkControl with step 2 continues the
                            // older-device flow.
                            controller.initServerKey(bleDevice, data, this);
                        }
                    }
                }
                return true;
            }

            case 41: {
                hideProgress();
                AclinkActiveSuccessActivity.actionActivity(this
                        , Utils.isNullString(activingCommand.getName()) ? bleDevice.getName() : activingCommand.getName());
                finish();
                return true;
            }

            default:
                break;
        }
        return false;
    }

    // 提交激活信息，返回后开始初始化
    private void requestActiving(String hardwareId, String name
            , String displayName, String address
            , String description, String msg) {

        // The older-device request uses a fixed firmware value of "1" and copies owner type, owner
        // id and group from the V2 command.
        DoorAccessActivingCommand cmd = new DoorAccessActivingCommand();

        cmd.setHardwareId(hardwareId);//硬件号
        cmd.setFirwareVer("1");
        cmd.setRsaAclinkPub(msg);
        cmd.setOwnerType(activingCommand.getOwnerType());//门禁用途(项目或者企业)
        cmd.setOwnerId(activingCommand.getOwnerId());//选择的对应的门禁用途对应的id
        cmd.setGroupId(activingCommand.getGroupId());//所属归类组id
        if (null != name) {
            cmd.setName(name);
        }
        if (null != displayName) {
            cmd.setDisplayName(displayName);
        }
        if (null != address) {
            cmd.setAddress(address);
        }
        if (null != description) {
            cmd.setDescription(description);
        }
        DoorAccessActivingRequest request = new DoorAccessActivingRequest(this, cmd);
        request.setId(40);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void redirectToMainIfNeeded() {
        // Reports V2 activation with the doorId from the reply to request 39 and the current time;
        // unlike recordActived it sends no content.
        DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(bleDevice.getHardwareId());
        cmd.setTime(System.currentTimeMillis());

        DoorAccessActiveV2Request adminRequest = new DoorAccessActiveV2Request(this, cmd);
        adminRequest.setId(23);
        adminRequest.setRestCallback(this);
        executeRequest(adminRequest.call());
    }

    private void recordActived(long doorId, String hardwareId, String msg) {
        // Without a door id from request 40 or a hardware id nothing is posted; the event is only
        // logged.
        if (doorId == 0 || hardwareId == null) {
            Timber.i("recordActived..参数为空");
            return;
        }
        DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(hardwareId);
        cmd.setTime(System.currentTimeMillis());
        cmd.setContent(msg);
        DoorAccessActivedRequest activedRequest = new DoorAccessActivedRequest(this, cmd);
        activedRequest.setId(41);
        activedRequest.setRestCallback(this);
        executeRequest(activedRequest.call());
    }
}
