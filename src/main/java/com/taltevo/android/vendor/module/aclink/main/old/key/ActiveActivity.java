/*
 * Activates a BLE door controller through a chain that alternates between the device, reached
 * through the AclinkController singleton, and the server. Tapping the activate button sends an
 * activate command; the device reply (cmd 1) becomes a server activing request (id 3) with the
 * form fields. The server's door id and encrypted key go back to the device, and the device reply
 * (cmd 2) is uploaded as an activation record (id 4), whose success finishes the screen with
 * RESULT_OK. The doorId field carries state between these steps, and request ids and device cmd
 * bytes route each reply. Hidden developer buttons read the device clock (cmd 14) or fetch a
 * server time command (id 5) and write it to the device (cmd 5).
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.AclinkSyncTimerCommand;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessActivedRequest;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingRequest;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.SyncTimerRequest;
import com.taltevo.aclink.rest.aclink.SyncTimerRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.CmdUtil;
import com.taltevo.android.vendor.module.aclink.main.common.util.DataUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

import timber.log.Timber;

public class ActiveActivity extends BaseFragmentActivity implements RestCallback, AclinkController .AclinkControlCallback {

    private BleDevice device;

    /**
     * Owner type and id come only from actionActivity; when the screen is started through
     * actionActivityForResult they stay 0 and are still sent in the activing request.
     */
    private byte owerType;

    private long owerId;

    /**
     * Filled from the server reply to request 3 and used when the device confirms initialization;
     * 0 means that step has not happened yet.
     */
    private long doorId;

    /**
     * Set by the grouping screen result; sent in the activing request and passed back to the
     * grouping screen so it can preselect the current group.
     */
    private long groupId;

    //门禁用户自定义名称
    private EditText nameEdit;

    //门禁名称
    private EditText doorNameEdit;

    //地址
    private LinearLayout locateLayout;
    private TextView addressView;

    //备注
    private EditText descriptionEdit;

    //激活按钮
    private SubmitButton activeButton;

    //门禁分组
    private LinearLayout groupingLayout;
    private TextView groupView;

    //开发选项
    private LinearLayout developLayout;
    private TextView timeView;
    private Button curTimeButton;
    private Button setTimeButton;
    /**
     * Counts taps on the developer area; see the listener in initViews.
     */
    private int clickCount = 0;

    /**
     * The context must be an Activity because it is cast to set the transition animation.
     */
    public static void actionActivity(Context context, BleDevice device, byte owerType, long owerId) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(AccessGroupingActivity.INTENT_OWNER_TYPE, owerType);
        intent.putExtra(AccessGroupingActivity.INTENT_OWNER_ID, owerId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);

    }

    /**
     * The parameter named resultCode is used as the request code for startActivityForResult.
     */
    public static void actionActivityForResult(Context context, BleDevice device, int resultCode) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra("device", device);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, resultCode);
        activity.overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
    }

    private void parseArguments(){
        Bundle extras = getIntent().getExtras();
        if (null != extras){
            device = getIntent().getParcelableExtra("device");
            owerType = extras.getByte(AccessGroupingActivity.INTENT_OWNER_TYPE);
            owerId = extras.getLong(AccessGroupingActivity.INTENT_OWNER_ID);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_active);
        parseArguments();
        // parseArguments runs first so the device and owner fields are set before any listener can
        // use them.
        initViews();
    }

    /**
     * Connection events are ignored; only command replies through aclinkControl drive this screen.
     */
    @Override
    public void onConnectSuccess(BleDevice device, int type) {
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {

    }



    /**
     * Device replies are routed by the cmd byte, and a reply with no device is dropped.
     */
    @Override
    public void aclinkControl(BleDevice device, byte cmd, int errorCode, String data){
        if (null == device) {
           return;
        }
        switch (cmd) {
            case 14:
                /**
                 * 门禁返回当前时间
                 */
                hideProgress();
                if (errorCode == 0) {
                    hideProgress();
                    if (data != null) {
                        // The reply is Base64 text; its bytes are turned into an int number of
                        // seconds and multiplied by 1000L in long arithmetic to get milliseconds,
                        // so 1,000 seconds becomes 1,000,000 ms without int overflow.
                        long time = DataUtil.byteArrayToInt(Base64.decode(data, Base64.NO_WRAP)) * 1000L;
                        timeView.setText("TIME:" + time + "--" + TimeUtils.getDefaultDisplay(time));
                    }
                }
                break;
            // Success here means the device accepted the server key, so the activation record is
            // uploaded. doorId must already hold the value from request 3, or sendActivedRecord
            // logs and returns.
            case 2:
                /**
                 * 初始化门禁结果
                 */
                if (errorCode == 0) {
                    showProgress("激活成功，向服务器上传激活记录");
                    if (data == null){
                        // A null device token is replaced by an empty string so the record content
                        // is not null.
                        data = "";
                    }
                    sendActivedRecord(doorId, device.getAddress(), data);
                } else {
                    ToastManager.showToastShort(this,"初始化错误" + errorCode);
                }
                break;
            // The data the device returns is sent to the server as its RSA public key, and the
            // form fields are read at this moment, not when the button was tapped.
            case 1:
                /**
                 * 向门禁请求激活
                 */
                Timber.i(cmd + "...." + data);
                if (data != null) {
                    String name = nameEdit.getText().toString().trim();
                    String doorName = doorNameEdit.getText().toString().trim();
                    // The address is taken untrimmed from the text the map picker wrote.
                    String address = addressView.getText().toString();
                    String description = descriptionEdit.getText().toString().trim();
                    sendActivingRequest(this.device.getAddress(), name, doorName, address, description, data);
                    showProgress("正在向服务器请求初始化");
                } else {
                    ToastManager.showToastShort(this,"门禁返回数据为空!");
                }
                break;
            // Reply to the time-setting command sent from the request 5 handler.
            case 5:
                if (errorCode == 0) {
                    ToastManager.show(this, "设置成功");
                } else {
                    ToastManager.showToastShort(this, "设置失败" + errorCode);
                }
                hideProgress();
                break;
        }
    }



    /**
     * The hardware id is only null-checked; the command goes to the device field and the reply
     * arrives as cmd 14.
     */
    public void currTimeCmd(String hardwareId) {
        if (hardwareId == null) {
            Timber.i("sendCurrTimeCmd()...........参数为null");
            return;
        }
        showProgress("正在获取时间");
        AclinkController.instance().getTime(device, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // Request code 1 is the map picker, whose result carries an Address under
            // "key_poi_info".
            if (1 == requestCode){
                Address address = (Address) data.getSerializableExtra("key_poi_info");
                addressView.setText(address.getAddress());

            }else if (2 == requestCode){
                // The group id falls back to 0 if the extra is missing, and the shown name is kept
                // when no name comes back.
                groupId = data.getLongExtra(AccessGroupingActivity.INTENT_GROUP_ID, 0);
                String groupName = data.getStringExtra(AccessGroupingActivity.INTENT_GROUP_NAME);
                if (groupName != null) {
                    groupView.setText(groupName);
                }
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Request ids are assigned by the send methods: 3 activing, 4 activation record, 5 time
        // sync.
        switch (request.getId()) {
            case 3:
                /**
                 * 服务器激活请求
                 */
                if (request == null || response == null){
                    hideProgress();
                    return false;
                }
                showProgress("服务器请求成功，开始初始化");
                if (response != null){
                    ActivingRestResponse activingRestResponse = (ActivingRestResponse) response;
                    DoorMessage doorMessage = activingRestResponse.getResponse();
                    if (doorMessage != null){
                        // The door id is saved for the later record upload, and the encrypted body
                        // is passed to the device; its reply arrives in aclinkControl as cmd 2.
                        this.doorId = doorMessage.getDoorId();
                        AclinkMessage message = doorMessage.getBody();
                        if (message != null){
                            String key = message.getEncrypted();
                            if (key != null){
                                AclinkController.instance().initServerKey(device, key, this);
                            }
                        }
                    }
                }
                break;

            case 4:
                /**
                 * 激活完成，向服务器发送记录
                 */
                if (request == null || response == null){
                    hideProgress();
                    return false;
                }
                hideProgress();
                Toast.makeText(this,R.string.aclink_active_success,Toast.LENGTH_SHORT).show();
                // The caller started with actionActivityForResult sees RESULT_OK with no data.
                setResult(RESULT_OK,null);
                this.finish();
                break;
            case 5:
                /**
                 * 向服务器请求同步时间，设置门禁时间
                 */
                hideProgress();
                if (request == null || response == null){
                    return false;
                }
                SyncTimerRestResponse syncTimerRestResponse = (SyncTimerRestResponse) response;
                if (syncTimerRestResponse.getResponse() != null){
                    // Outputs are scanned in order, and the first message with cmd 5 and an
                    // encrypted body is written to the device. The method returns right away, so
                    // any later messages are skipped.
                    List<DoorMessage> messageList = syncTimerRestResponse.getResponse().getOutputs();
                    if (messageList != null && messageList.size() > 0){
                        for (int i = 0;i < messageList.size();i++){
                            DoorMessage doorMessage = messageList.get(i);
                            AclinkMessage aclinkMessage = doorMessage.getBody();
                            if (aclinkMessage != null){
                                if (aclinkMessage == null){
                                    continue;
                                }
                                byte cmd = aclinkMessage.getCmd();
                                String encrypt = aclinkMessage.getEncrypted();
                                if (encrypt != null){
                                    if (cmd == 5){
                                        AclinkController.instance().setTime(device, encrypt, this);
                                        showProgress("获取时间成功，开始配置..");
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Every branch that gets past its null checks reports the response as handled.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        hideProgress();
        // Error code 10001 on the activing request means the door was already activated; this
        // check uses the request's own error code, not the errorCode argument.
        if (request.getId() == 3 && request.getErrCode() == 10001){
            ToastManager.showToastShort(this,"门禁已经被激活过了，您须删除以前的激活记录");
            return true;
        }
        return false;
    }

    /**
     * Asks the server for a time-setting command for this hardware id; request id 5 routes the
     * reply to the time-sync case of onRestComplete.
     */
    public void verifyTime(String hardwareId, long time) {
        if (hardwareId == null) {
            return;
        }
        showProgress("正在获取时间");
        AclinkSyncTimerCommand cmd = new AclinkSyncTimerCommand();
        cmd.setHardwareId(hardwareId);
        cmd.setCurrentTime(time);
        SyncTimerRequest request = new SyncTimerRequest(this, cmd);
        request.setId(5);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Starts the chain: the button moves to state 2, the command bytes are Base64-encoded without
     * line wraps, and the device reply arrives as cmd 1.
     */
    private void active() {
        /**
         * 激活按钮点击
         */
        if (null != device) {
            activeButton.updateState(2);
            byte[] cmd = CmdUtil.activeCmd();
            String cmdBase64 = Base64.encodeToString(cmd, Base64.NO_WRAP);
            AclinkController.instance().active(device, cmdBase64, this);
        } else {
            Timber.i("active()...........参数为null");
        }
    }


    private void initViews(){
        //门禁用户自定义名称
        nameEdit = (EditText) findViewById(R.id.et_identify);

        //门禁名称
        doorNameEdit = (EditText) findViewById(R.id.et_doorname);

        //地址
        locateLayout = (LinearLayout) findViewById(R.id.linear_locate);
        addressView = (TextView) findViewById(R.id.tv_showaddress);

        //备注
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        //门禁分组
        groupingLayout = (LinearLayout) findViewById(R.id.linear_grouping);
        groupView = (TextView) findViewById(R.id.tv_showgroup);

        //激活按钮
        activeButton = (SubmitButton) findViewById(R.id.btn_active);

        developLayout = (LinearLayout) findViewById(R.id.linear_develop);
        timeView = (TextView) findViewById(R.id.tv_aclink_time);
        curTimeButton = (Button) findViewById(R.id.btn_cur_time);
        setTimeButton = (Button) findViewById(R.id.btn_set_time);

        // Name lengths are capped at 12 and 40, and each filter shows its own message when input
        // goes over.
        ValidatorUtil.lengthFilter(this, nameEdit, 12, "超出命名长度12字节");
        ValidatorUtil.lengthFilter(this, doorNameEdit, 40, "超出命名长度40字节");

        activeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Only the door name is required; a blank or whitespace-only value blocks
                // activation.
                if (!Utils.isNullString(doorNameEdit.getText().toString().trim())){
                    active();
                }else{
                    ToastManager.showToastShort(ActiveActivity.this, "门禁名称输入不能为空");
                }
            }
        });

        locateLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                Intent i;
                i = LocateByMapActivity.buildIntent(ActiveActivity.this, null, null);
                // Request code 1 matches the address branch of onActivityResult.
                startActivityForResult(i, 1);
            }
        });

        groupingLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Opens the grouping screen in group mode with the owner and current group id so
                // it can query and preselect; request code 2 matches onActivityResult.
                Intent intent = new Intent(ActiveActivity.this,AccessGroupingActivity.class);
                intent.putExtra(AccessGroupingActivity.INTENT_TYPE,AccessGroupingActivity.TYPE_GROUP);
                intent.putExtra(AccessGroupingActivity.INTENT_OWNER_TYPE, owerType);
                intent.putExtra(AccessGroupingActivity.INTENT_OWNER_ID, owerId);
                intent.putExtra(AccessGroupingActivity.INTENT_GROUP_ID, groupId);
                intent.putExtra(AccessGroupingActivity.INTENT_DEVICE_ADDRESS, device.getAddress());
                startActivityForResult(intent,2);
            }
        });

        // 连续点击超过5次后显示开发选项
        developLayout.setOnClickListener((view) -> {
            clickCount ++;
            // Taps one to five do nothing; the sixth reveals the time controls and resets the
            // counter, and nothing shown here hides them again.
            if (clickCount > 5){
                clickCount = 0;
                timeView.setVisibility(View.VISIBLE);
                curTimeButton.setVisibility(View.VISIBLE);
                setTimeButton.setVisibility(View.VISIBLE);
            }
        });

        curTimeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                currTimeCmd(device.getAddress());
            }
        });

        setTimeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Sends a time of 0 to the server along with the device address.
                verifyTime(device.getAddress(), 0);
            }
        });
    }


    private void sendActivingRequest(String hardwareId, String ownerName, String displayName, String address,
                                     String description, String appKey) {
        DoorAccessActivingCommand cmd = new DoorAccessActivingCommand();

        cmd.setHardwareId(hardwareId);
        // The firmware version is sent as the fixed string "1", and owner and group come from the
        // activity fields.
        cmd.setFirwareVer("1");
        cmd.setRsaAclinkPub(appKey);
        cmd.setOwnerType(owerType);
        cmd.setOwnerId(owerId);
        cmd.setGroupId(groupId);
        // A null optional field is left unset on the command instead of being sent.
        if (ownerName != null) {
            cmd.setName(ownerName);
        }
        if (displayName != null) {
            cmd.setDisplayName(displayName);
        }
        if (address != null) {
            cmd.setAddress(address);
        }
        if (description != null){
            cmd.setDescription(description);
        }

        DoorAccessActivingRequest request = new DoorAccessActivingRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Needs a door id set by request 3 and a device address, or it only logs; the record carries
     * the current time in milliseconds and the device token as content.
     */
    private void sendActivedRecord(long doorId,String address,String remoteToken){
        if (0 == doorId || address == null){
            Timber.i("recordActived..参数为空");
            return;
        }
        DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(address);
        cmd.setTime(System.currentTimeMillis());
        cmd.setContent(remoteToken);
        DoorAccessActivedRequest request = new DoorAccessActivedRequest(this, cmd);
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
