/*
 * Lets the signed-in user cancel their account after verifying the first phone number in the
 * cached user info. A send-code request (id 1) starts a sixty-second countdown on the resend link.
 * Typing a code enables the commit button, and confirming in a bottom dialog sends the cancel
 * request (id 2). Both requests report to this activity, which tells them apart by id. A
 * successful cancellation takes the app offline, disconnects the client and opens the logon
 * screen, while an error or dropped request re-enables the send link or the commit button.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.CancelAccountRequest;
import com.taltevo.android.rest.user.SendVerificationCodeForCancellationRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.user.user.CancelAccountCommand;
import com.taltevo.rest.user.user.SendVerificationCodeForCancellationCommand;

import java.util.ArrayList;
import java.util.List;

public class CancellationAccountActivity extends BaseFragmentActivity implements RestCallback {

    private UserInfo userInfo;

    private TextView phoneView;
    private TextView sendCodeView;
    private EditText vcodeEdit;
    private SubmitMaterialButton commitButton;

    private String phone;
    /**
     * Left null unless foreign phones are supported and the cache has a non-null first region
     * code; both requests then send a null region code.
     */
    private RegionCodeDTO regionCode;
    /**
     * Start of the current code countdown; setting it to 0 puts the end time in the past, so the
     * next update re-enables the send link at once.
     */
    private long countdownStartTime;

    /**
     * Built on first use and reused on later commits.
     */
    private BottomDialog confirmDialog;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, CancellationAccountActivity.class);
        context.startActivity(intent);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_vcode_triggle) {
                sendVerificationCode();
            } else if (v.getId() == R.id.smb_commit) {
                // An empty code shows a toast and stops here, before the confirmation dialog.
                if (checkVcode()) {
                    if (confirmDialog == null) {
                        List<BottomDialogItem> dataList = new ArrayList<>(4);
                        dataList.add(new BottomDialogItem(1, getString(R.string.account_cancellation_cancel), 1));
                        confirmDialog = new BottomDialog(CancellationAccountActivity.this, dataList, item -> {
                            // 65536 is the dialog's cancel item
                            if (item.id == 65536) {
                                return;
                            }
                            // Moves the button to state 2 while the request runs; errors and
                            // dropped requests put it back to 1.
                            commitButton.updateState(2);
                            cancelAccount();
                        });
                        confirmDialog.setMessage(R.string.account_cancellation_confirm_to_cancel);
                    }
                    confirmDialog.show();
                }
            }
        }
    };

    /**
     * Clearing the code field also sets the commit button to state 0 through the text watcher, so
     * a code typed before the resend cannot be submitted.
     */
    private void resetCountdown() {
        vcodeEdit.setText("");
        countdownStartTime = System.currentTimeMillis();
        updateCountdown();
    }

    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    /**
     * Measures the time left from countdownStartTime on each tick. For example, 15,400 ms after
     * the start, 44,600 ms remain and the disabled link shows 44. After sixty seconds the link is
     * enabled again with the reacquire text.
     */
    private void updateCountdown() {
        if (isFinishing()) {
            return;
        }

        long endTime = countdownStartTime + 60 * 1000L;
        long remain = endTime - System.currentTimeMillis();
        if (remain > 0) {
            sendCodeView.setEnabled(false);
            sendCodeView.setText(getString(R.string.vcode_sended_countdown, String.valueOf(remain / 1000)));
            // Re-posts itself every half second until time runs out or the activity finishes;
            // onDestroy removes any pending post.
            handler.postDelayed(countdownRunnable, 500L);
        } else {
            sendCodeView.setEnabled(true);
            sendCodeView.setText(R.string.reacquire);
        }
    }

    private void initData() {
        phoneView.setText(getString(R.string.change_phone_current_phone, ProfileUtils.hidePhone(phone)));
    }

    private void initListener() {
        commitButton.setOnClickListener(clickListener);
        sendCodeView.setOnClickListener(clickListener);
        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // State 0 for an empty field and 1 once any text is present.
                commitButton.updateState(Utils.isNullString(s.toString()) ? 0 : 1);
            }
        });
    }

    /**
     * Reads the cached user info rather than intent extras; with no cached phones, both phone and
     * regionCode stay null.
     */
    private void parseArgument() {
        userInfo = UserInfoCache.getUserInfo();
        if (userInfo != null && userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
            phone = userInfo.getPhones().get(0);
            if (TaltevoApp.getBaseConfig().isSupportForeignPhone() && userInfo.getRegionCodes() != null && userInfo.getRegionCodes().size() > 0) {
                if (userInfo.getRegionCodes().get(0) != null){
                    regionCode = new RegionCodeDTO();
                    regionCode.setCode(userInfo.getRegionCodes().get(0));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_account);
        initViews();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids set in sendVerificationCode and cancelAccount choose the branch.
        switch (request.getId()) {
            case 1:
                resetCountdown();
                TopTip.showTopTip(this, getString(R.string.vcode_has_sended));
                break;
            case 2:
                TopTip.showTopTip(this, getString(R.string.logout_successful));
                // Clears the notification with id 1 and marks the app offline before disconnecting
                // the client, then opens the logon screen and closes this one.
                NotificationUtils.cancelNotification(this, 1);
                LogonHelper.offLine(this);
                setDisconnectMessageClientOnPause(false);
                TaltevoApp.getClientController().disconnect(true);
                LogonActivity.actionActivity(this);
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String strMessage) {
        TopTip.showTopTip(this, strMessage);
        switch (request.getId()) {
            case 1:
                // Ends the countdown so the user can ask for a new code right away.
                countdownStartTime = 0;
                updateCountdown();
                break;
            case 2:
                commitButton.updateState(1);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // QUIT counts as a failure: besides hiding progress, it shows a network message and
        // restores the same controls as onRestError.
        switch (state) {
            case RUNNING:
                showProgress();
                break;

            case DONE:
                hideProgress();
                break;

            case QUIT:
                hideProgress();
                TopTip.showTopTip(this, getString(R.string.net_error_wait_retry));
                switch (request.getId()) {
                    case 1:
                        countdownStartTime = 0;
                        updateCountdown();
                        break;
                    case 2:
                        commitButton.updateState(1);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Sends the same phone, namespace and region code used when the code was requested, together
     * with the typed code.
     */
    private void cancelAccount() {
        CancelAccountCommand command = new CancelAccountCommand();
        command.setIdentifierToken(phone);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setRegionCode(regionCode == null ? null : regionCode.getCode());
        command.setVerificationCode(vcodeEdit.getText().toString());

        CancelAccountRequest request = new CancelAccountRequest(this, command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private boolean checkVcode() {
        String vcode = vcodeEdit.getText().toString();
        if (Utils.isNullString(vcode)) {
            ToastManager.show(this, R.string.sign_up_no_vcode);
            return false;
        }
        return true;
    }

    private void bindViews() {
        phoneView = (TextView) findViewById(R.id.tv_phone);
        sendCodeView = (TextView) findViewById(R.id.tv_vcode_triggle);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        commitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);
    }

    private void initViews() {
        parseArgument();
        bindViews();
        initListener();
        initData();
    }

    private void sendVerificationCode() {
        SendVerificationCodeForCancellationCommand command = new SendVerificationCodeForCancellationCommand();
        command.setIdentifierToken(phone);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setRegionCode(regionCode == null ? null : regionCode.getCode());
        SendVerificationCodeForCancellationRequest request = new SendVerificationCodeForCancellationRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
