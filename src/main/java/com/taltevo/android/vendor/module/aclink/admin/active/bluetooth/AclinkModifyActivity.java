/*
 * Lets a user edit either the name or the description of an access-control door, picked by the int
 * "type" extra, and returns the trimmed text to the caller as the "content" result. Saving a
 * description takes one REST update. Saving a name takes three steps: a REST call fetches a door
 * message, its encrypted body is handed to AclinkController to write the name over Bluetooth, and
 * only after the device reports success is the name stored by door id through a second REST
 * update. Request ids 1 to 3 route each reply in onRestComplete, and a progress indicator stays
 * shown from one step to the next until a step ends or fails.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessNameCommand;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessNameRequest;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Edits the name or the description of an access-control door.
 */
public class AclinkModifyActivity extends BaseFragmentActivity implements RestCallback, AclinkController.AclinkControlCallback {
    /**
     * These values choose the title, the length limit, the box height and which save path runs.
     * Any other type, including 0 when the extra is missing, gets no title and no limit, and Save
     * does nothing.
     */
    public final static int TYPE_NAME = 1;
    public final static int TYPE_EXPLAIN = 2;

    private EditText contentEdit;
    private TextView leftNumText;
    private TextView tipsText;
    private RelativeLayout editLayout;

    /**
     * Filled from the intent by parseArguments before initViews reads type and content.
     */
    private int type;
    private BleDevice device;
    private long doorId;
    private String content;

    /**
     * The context must be an Activity because of the cast. The extra keys here must match those
     * read in parseArguments, and the edited text comes back through the caller's onActivityResult
     * under this requestCode.
     */
    public static void actionActivityForResult(Context context, BleDevice device, long doorId, int type, String content, int requestCode) {
        Intent intent = new Intent(context, AclinkModifyActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        intent.putExtra("door_id", doorId);
        intent.putExtra("content", content);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_modify);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();

        // The order matters, because initViews branches on type and pre-fills content, and both
        // are set here.
        parseArguments();
        initViews();
    }

    private void initViews() {
        editLayout = (RelativeLayout) findViewById(R.id.layout_edit);
        contentEdit = (EditText) findViewById(R.id.et_content);
        leftNumText = (TextView) findViewById(R.id.tv_leftnum);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // These params replace the edit layout's own params: 8dp top margin, and a height of 90dp
        // for a name or 120dp for anything else.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(this, 8);

        if (type == TYPE_NAME) {
            params.height = DensityUtils.dp2px(this, 90);
        } else {
            params.height = DensityUtils.dp2px(this, 120);
        }
        editLayout.setLayoutParams(params);

        if (type == TYPE_NAME) {
            setTitle(R.string.aclink_device_name);
            // A name is limited to 26, and the counter's denominator below uses the same number,
            // so both must change together.
            ValidatorUtil.lengthFilter(this, contentEdit, 26, getString(R.string.aclink_26_limit));
            leftNumText.setText("0/26");
            tipsText.setVisibility(View.VISIBLE);
        } else if (type == TYPE_EXPLAIN) {
            setTitle(R.string.aclink_device_desc);
            ValidatorUtil.lengthFilter(this, contentEdit, 100, getString(R.string.aclink_100_limit));
            leftNumText.setText("0/100");
            tipsText.setVisibility(View.GONE);
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the count from ValidatorUtil.getCharacterCount over the limit,
                // for example "5/26", through the formater_text_limit string.
                if (type == TYPE_NAME) {
                    leftNumText.setText(getString(R.string.formater_text_limit, String.valueOf(ValidatorUtil.getCharacterCount(s.toString())), "26"));
                } else if (type == TYPE_EXPLAIN) {
                    leftNumText.setText(getString(R.string.formater_text_limit, String.valueOf(ValidatorUtil.getCharacterCount(s.toString())), "100"));
                }
            }
        });

        // This runs after the watcher is attached, so pre-filled text also updates the counter
        // from its initial "0/N". The cursor is then put at the end.
        if (content != null) {
            contentEdit.setText(content);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    /**
     * When an extra is missing, type and doorId fall back to 0, and device and content are null.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        device = intent.getParcelableExtra("device");
        doorId = intent.getLongExtra("door_id", 0);
        content = intent.getStringExtra("content");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_action_save) {
            // Saving asks for confirmation first. Cancel does nothing, and Confirm trims the text
            // and starts the path for the current type.
            new AlertDialog.Builder(AclinkModifyActivity.this).setTitle(R.string.aclink_dialog_title_hint)
                    .setMessage(R.string.aclink_modify_msg).setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String content = contentEdit.getText().toString().trim();
                    if (type == TYPE_NAME) {
                        sendNameUpdate(content);
                    } else if (type == TYPE_EXPLAIN) {
                        sendDescriptionUpdate(doorId, content);
                    }
                }
            }).create().show();

            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ids are set by the send methods: 1 fetches the name message, 2 is the description
        // update, 3 is the final name update.
        switch (request.getId()) {
            case 1:
                // A null reply ends the name path here and drops the indicator.
                if (response == null) {
                    hideProgress();
                    return false;
                }

                DoorMessage msg = ((ActivingRestResponse) response).getResponse();
                if(null != msg) {
                    // The encrypted body is passed to the controller as the key for setName. The
                    // indicator stays up with new text until aclinkControl or onConnectFail hides
                    // it, so the method returns true without hiding it.
                    String key = msg.getBody().getEncrypted();
                    showProgress(R.string.aclink_command_setting);
                    AclinkController.instance().setName(device, key, this);
                    return true;
                }
                // With no message there is nothing to write to the device, so the name path stops
                // without a toast.
                hideProgress();
                break;
            case 2:
                // The description update is finished: the caller gets the current trimmed text and
                // the screen closes.
                hideProgress();
                ToastManager.showToastShort(AclinkModifyActivity.this, R.string.aclink_upgrade_success);
                String content = contentEdit.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("content", content);
                AclinkModifyActivity.this.setResult(RESULT_OK, intent);
                finish();
                break;

            case 3:
                // This is the last step of the name path, reached only after the device accepted
                // the name.
                hideProgress();
                ToastManager.showToastShort(AclinkModifyActivity.this, R.string.aclink_upgrade_success);
                String name = contentEdit.getText().toString().trim();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("content", name);
                AclinkModifyActivity.this.setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }

        // Every case except a started Bluetooth write returns false.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.aclink_activity_close_enter, R.anim.aclink_activity_bottom_exit);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Any failed request only hides the indicator. The screen stays open, so the user can save
        // again.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * This is the first step of the name path. It sends only the name, and the reply with id 1
     * carries the key for the device write.
     */
    private void sendNameUpdate(String name) {
        showProgress(R.string.aclink_get_command);
        UpdateDoorAccessNameCommand cmd = new UpdateDoorAccessNameCommand();
        cmd.setName(name);

        UpdateDoorAccessNameRequest request = new UpdateDoorAccessNameRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // 修改描述信息
    private void sendDescriptionUpdate(long doorId, String description) {
        // The description is updated directly by door id, and the reply comes back as id 2.
        showProgress(R.string.aclink_updating);
        UpdateDoorAccessCommand cmd = new UpdateDoorAccessCommand();
        cmd.setId(doorId);
        cmd.setDescription(description);

        UpdateDoorAccessRequest request = new UpdateDoorAccessRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // 修改门禁名称
    private void sendDoorNameUpdate(long doorId, String name) {
        // This is reached only from aclinkControl after the device reports success, and the reply
        // comes back as id 3.
        showProgress(R.string.aclink_updating);
        UpdateDoorAccessCommand cmd = new UpdateDoorAccessCommand();
        cmd.setId(doorId);
        cmd.setName(name);

        UpdateDoorAccessRequest request = new UpdateDoorAccessRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void aclinkControl(BleDevice device, byte command, int statusCode, String respondMsg) {
        // The indicator is hidden for any command the device answers, including ones that are
        // ignored below.
        hideProgress();

        // 8: set-name command answered by the device
        if(command == 8) {
            // Only status 1 goes on to store the name on the server. Any other status is shown in
            // a toast with the code and ends the name path, so the server name stays unchanged.
            if (statusCode == 1) {
                ToastManager.showToastShort(AclinkModifyActivity.this, R.string.aclink_setting_success);
                String content = contentEdit.getText().toString().trim();
                sendDoorNameUpdate(doorId, content);
            } else {
                ToastManager.showToastShort(AclinkModifyActivity.this, getString(R.string.aclink_setting_fail, statusCode));
            }
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, int statusCode) {

    }

    @Override
    public void onConnectFail() {
        // A failed connection ends the name path before the device write, so the server update
        // never runs.
        hideProgress();
        ToastManager.show(this, R.string.aclink_bluetooth_error_connect_fail);
    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice device, int statusCode) {

    }
}
