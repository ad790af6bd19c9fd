/*
 * Settings screen for one private conversation, covering do-not-disturb, an optional blacklist
 * switch and clearing the history. On create it reads the intent extras written by actionActivity,
 * then loads the current notification setting from the server as request 1. Toggling either switch
 * sends both switch states as request 2. The server's reply is held in isMute and inBlacklist,
 * stored locally as assist info, pushed into the cached message snapshot and announced on the
 * EventBus. When an update errors or quits, the switches are reset to those two fields.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.event.UpdateConversationSettingEvent;
import com.taltevo.android.rest.user.GetUserNotificationSettingRequest;
import com.taltevo.android.rest.user.UpdateUserNotificationSettingRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.message.notification.UserGetUserNotificationSettingRestResponse;
import com.taltevo.message.rest.message.notification.UserUpdateUserNotificationSettingRestResponse;
import com.taltevo.message.rest.notification.UserNotificationSettingDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.user.GetUserNotificationSettingCommand;
import com.taltevo.rest.user.UpdateUserNotificationSettingCommand;
import com.taltevo.rest.user.UserMuteNotificationFlag;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PrivateConversationDetailActivity extends BaseFragmentActivity implements RestCallback {

    private SwitchCompat noDisturbSwitch;

    private SwitchCompat blacklistSwitch;

    private String sessionIdentifier;
    private Long targetId;

    private BottomDialog clearDialog;

    /**
     * Last values confirmed by the server. The switches may briefly show a pending choice, and are
     * reset to these when an update does not succeed.
     */
    private boolean isMute = false;
    private boolean inBlacklist = false;

    /**
     * Chooses the target type sent in both requests: a message category when true, otherwise a
     * user.
     */
    private boolean isCategoryType = false;

    /**
     * 是否存在黑名单设置，默认不存在
     */
    private boolean blacklistSettingEnable;

    /**
     * A switch toggles itself before its click reaches here, so isChecked already holds the new
     * value the user wants.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_clear_conversation) {
                showClearDialog();
            } else if (v.getId() == R.id.switch_no_disturb) {
                updateNotificationSetting();
            } else if (v.getId() == R.id.switch_blacklist) {
                confirmBlacklist();
            }
        }
    };

    /**
     * Entry point. The extra keys written here must match the ones read in parseArgument.
     */
    public static void actionActivity(Activity activity, String sessionIdentifier, Long targetId, boolean isCategoryType, boolean blacklistSettingEnable) {
        Intent intent = new Intent();
        intent.setClass(activity, PrivateConversationDetailActivity.class);

        intent.putExtra("sessionIdentifier", sessionIdentifier);
        intent.putExtra("targetId", targetId);

        intent.putExtra("isCategoryType", isCategoryType);
        intent.putExtra("blacklistSettingEnable", blacklistSettingEnable);

        activity.startActivity(intent);
    }

    private void showClearDialog() {
        // Built on first use and reused on later taps.
        if(clearDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, R.string.conversation_clear_records, 1));

            clearDialog = new BottomDialog(this, items,
                    selectedItem -> {
                        // Item 0 is the only entry, and it clears the records of this session.
                        if(selectedItem.id == 0) {
                            TaltevoApp.getUserMessageApp().clearConversation(sessionIdentifier);
                        }
                    });
        }
        clearDialog.show();
    }

    private void setClickListeners() {
        findViewById(R.id.layout_clear_conversation).setOnClickListener(clickListener);
        findViewById(R.id.switch_no_disturb).setOnClickListener(clickListener);
        findViewById(R.id.switch_blacklist).setOnClickListener(clickListener);
    }

    private void saveAssistInfo() {
        // One object is filled and saved twice, once per tag. For example, with targetId 42, mute
        // on and no blacklist, the keys are user/message/mute/42 with value 1 and
        // user/inblacklist/42 with value 0.
        AssistInfo info = new AssistInfo();

        info.sessionIdentifier = sessionIdentifier;

        info.tagKey = "user/message/mute/" + targetId;
        info.tagValue = String.valueOf(isMute ? 1 : 0);
        TaltevoApp.getUserMessageApp().getAssistInfoProvider().saveInfo(info);


        info.tagKey = "user/inblacklist/" + targetId;
        info.tagValue = String.valueOf(inBlacklist ? 1 : 0);
        TaltevoApp.getUserMessageApp().getAssistInfoProvider().saveInfo(info);
    }

    private void updateNotificationSetting() {
        UpdateUserNotificationSettingCommand cmd = new UpdateUserNotificationSettingCommand();
        // Both flags are sent every time, so changing one switch also resends the other's current
        // state.
        cmd.setMuteFlag((noDisturbSwitch.isChecked() ? UserMuteNotificationFlag.MUTE : UserMuteNotificationFlag.NONE).getCode());

        cmd.setTargetId(targetId);
        cmd.setBlackFlag((blacklistSwitch.isChecked()? TrueOrFalseFlag.TRUE : TrueOrFalseFlag.FALSE).getCode());

        if(isCategoryType) {
            cmd.setTargetType(EntityType.MESSAGE_CATEGORY.getCode());
        } else {
            cmd.setTargetType(EntityType.USER.getCode());
        }

        UpdateUserNotificationSettingRequest request = new UpdateUserNotificationSettingRequest(this, cmd);
        request.setRestCallback(this);
        // Id 2 marks an update. onRestComplete, onRestError and onRestStateChanged all branch on
        // this id.
        request.setId(2);

        executeRequest(request.call());
    }

    private void initViews() {
        noDisturbSwitch = (SwitchCompat) findViewById(R.id.switch_no_disturb);
        blacklistSwitch = (SwitchCompat) findViewById(R.id.switch_blacklist);

        // The blacklist row is shown only when the launcher asked for it. The switch is still
        // found and read in either case.
        findViewById(R.id.layout_blacklist).setVisibility(this.blacklistSettingEnable ? View.VISIBLE : View.GONE);
    }

    private void parseArgument() {
        sessionIdentifier = getIntent().getStringExtra("sessionIdentifier");
        // A missing targetId falls back to 0 rather than null.
        targetId = getIntent().getLongExtra("targetId", 0);

        isCategoryType = getIntent().getBooleanExtra("isCategoryType", false);
        blacklistSettingEnable = getIntent().getBooleanExtra("blacklistSettingEnable", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_conversation_detail);

        // Arguments must be parsed before initViews, which needs blacklistSettingEnable, and
        // before the load, which needs targetId and isCategoryType.
        parseArgument();

        initViews();

        setClickListeners();

        loadNotificationSetting();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        hideProgress();

        switch (request.getId()) {

            case 1:
                // Load result: sets both fields and both switches from the DTO, treating a null
                // flag as off, then stores the values locally. A null DTO leaves everything
                // unchanged.
                UserGetUserNotificationSettingRestResponse response1 = (UserGetUserNotificationSettingRestResponse) response;

                UserNotificationSettingDTO dto = response1.getResponse();
                if(dto != null) {
                    isMute = dto.getMuteFlag() != null
                            && dto.getMuteFlag().byteValue() == UserMuteNotificationFlag.MUTE.getCode();

                    noDisturbSwitch.setChecked(isMute);

                    inBlacklist = dto.getBlackFlag() != null &&
                            dto.getBlackFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();

                    blacklistSwitch.setChecked(inBlacklist);

                    saveAssistInfo();
                }

                break;

            case 2:
                UserUpdateUserNotificationSettingRestResponse updateResponse = (UserUpdateUserNotificationSettingRestResponse)response;
                // Update result: the fields follow what the server saved, not the switches, and
                // the switches are not touched here.
                dto = updateResponse.getResponse();
                if(dto != null) {
                    isMute = dto.getMuteFlag() != null
                            && dto.getMuteFlag().byteValue() == UserMuteNotificationFlag.MUTE.getCode();

                    inBlacklist = dto.getBlackFlag() != null &&
                            dto.getBlackFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();

                    saveAssistInfo();

                    // The snapshot is read before the event is posted and written after it. When
                    // no snapshot is cached for this session, only the event goes out.
                    MessageSnapshot snapshot = ConversationUtils.getMessageSnapshots(this, sessionIdentifier);
                    EventBus.getDefault().post(new UpdateConversationSettingEvent(targetId == null ? 0 : targetId));

                    if(snapshot != null) {
                        snapshot.isMute = isMute;
                        ConversationUtils.updateSnapshots(this, snapshot);
                    }
                }

        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {

        hideProgress();

        switch (request.getId()) {

            case 1:
                break;

            case 2:
                // A failed update puts the switches back to the last confirmed state.
                noDisturbSwitch.setChecked(isMute);
                blacklistSwitch.setChecked(inBlacklist);
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        switch (state) {
            case RUNNING:
                // Only updates show a progress indicator; the initial load runs without one.
                if (request.getId() == 2) {
                    showProgress();
                }

                break;
            case QUIT:
                // On QUIT, an update's switches are also reset to the confirmed fields.
                hideProgress();

                if(request.getId() == 2) {
                    noDisturbSwitch.setChecked(isMute);
                    blacklistSwitch.setChecked(inBlacklist);
                }

                break;
        }
    }



    private void confirmBlacklist() {
        // Turning the blacklist on needs confirmation. Cancelling, or dismissing the dialog with
        // back, unchecks the switch again, and only the positive button sends the update. Turning
        // it off sends the update at once.
        if (blacklistSwitch.isChecked()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_add_to_blacklist)
                    .setMessage(R.string.msg_add_to_blacklist_message)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> blacklistSwitch.setChecked(false))
                    .setOnCancelListener(dialog -> blacklistSwitch.setChecked(false))
                    .setPositiveButton(R.string.confirm, (dialog, which) -> updateNotificationSetting())
                    .create()
                    .show();
        } else {
            updateNotificationSetting();
        }
    }

    private void loadNotificationSetting() {

        // Uses the same target id and type as updates, so the load and the update read and write
        // the same setting.
        GetUserNotificationSettingCommand cmd = new GetUserNotificationSettingCommand();

        cmd.setTargetId(targetId);

        if(isCategoryType) {
            cmd.setTargetType(EntityType.MESSAGE_CATEGORY.getCode());
        } else {
            cmd.setTargetType(EntityType.USER.getCode());
        }

        GetUserNotificationSettingRequest request = new GetUserNotificationSettingRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);

        executeRequest(request.call());

    }
}
