/*
 * Lets a user reset the account password with a phone number, an SMS verification code and a new
 * password. Tapping the code button first fetches a picture challenge for the phone, and the
 * returned image address is shown in InputPictureCodeDialog. Confirming the picture code sends the
 * SMS request. A successful send starts a 60 second countdown kept in lastSendTime and driven by
 * handler ticks, which locks the phone and region fields until it ends or is cut short. The submit
 * path checks the inputs, hashes the password with SHA-256 and posts the reset. All three requests
 * report back through the RestCallback methods, told apart by their request id.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.tools.SmsContentHelper;
import com.taltevo.android.user.account.rest.CheckVerifyCodeAndResetPasswordRequest;
import com.taltevo.android.user.account.rest.GetPictureVaildateRequest;
import com.taltevo.android.user.account.rest.ResendVerificationCodeByIdentifierAndAppKeyRequest;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.pictureValidate.GetNewPictureValidateCodeCommand;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.CheckVerifyCodeAndResetPasswordCommand;
import com.taltevo.rest.user.SendCodeWithPictureValidateCommand;

import java.util.regex.Pattern;

/**
 * Serves as the REST callback for all three requests, the SMS listener, and the listener of the
 * picture dialog it creates.
 */
public class PasswordModifyActivity extends BaseFragmentActivity implements RestCallback, SmsContentHelper.OnSmsReceived, InputPictureCodeDialog.OnClickListener {

    private View regionCodeLayout;
    private TextView regionCodeText;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private EditText passwordEdit;
    private TextView vcodeTriggerButton;
    private ImageView editPhoneIcon;
    private SubmitButton submitButton;

    private InputPictureCodeDialog pictureCodeDialog;

    /**
     * Wall-clock milliseconds of the last successful SMS send. The countdown runs while now is
     * less than this value plus 60000, and 0 means no countdown.
     */
    private long lastSendTime;
    /**
     * Set once a code has been sent, so the idle button reads retry rather than get.
     */
    private volatile boolean codeSent = false;
    private SeePasswordToggleView passwordToggleView;
    /**
     * Region picked in ChoiceCountryAndRegionActivity. It stays null until a pick, and in that
     * case null is passed to getRegionCode.
     */
    private RegionCodeDTO selectedRegion;
    /**
     * Optional rule from the launching screen. When it is empty, resetPassword falls back to a 6
     * to 20 character check.
     */
    private String passwordRegex;
    private String passwordNoticeMsg;

    /**
     * Either extra may be null. parseArguments reads them back, and initViews hides the notice row
     * when the message is empty.
     */
    public static void actionActivity(Context context, String passwordRegex, String passwordNoticeMsg) {
        Intent intent = new Intent(context, PasswordModifyActivity.class);
        intent.putExtra("passwordRegex", passwordRegex);
        intent.putExtra("passwordNoticeMsg", passwordNoticeMsg);
        context.startActivity(intent);
    }

    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_region_code) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(PasswordModifyActivity.this, REQUEST_CODE_COUNTRY);
            } else if (v.getId() == R.id.iv_edit_phone) {
                // Moving the send time back a full minute makes the remaining time negative, so
                // the fields unlock at once. For example, sent 20 s ago: lastSendTime becomes now
                // minus 80000, so diff is -20000 and the idle branch runs.
                lastSendTime = lastSendTime - 60 * 1000;
                // Clearing the flag makes the idle button read get instead of retry, since the
                // phone is about to change.
                codeSent = false;
                updateCountdownView();
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            } else if (v.getId() == R.id.btn_vcode_triggle) {
                requestPictureValidateCode();
            } else if (v.getId() == R.id.btn_next_step) {
                resetPassword();
            }

        }
    };

    /**
     * Created on the main thread with the activity. countdownRunnable reposts itself through
     * updateCountdownView while time remains.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            updateCountdownView();
        }
    };

    private TextWatcher vcodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    };

    /**
     * Called only after a successful send. It clears any old code and stamps the send time, which
     * starts the tick loop.
     */
    private void startCountdown() {
        vcodeEdit.setText("");
        lastSendTime = System.currentTimeMillis();
        updateCountdownView();
    }

    // Refreshes the verification code button while the 60 second resend countdown runs
    private void updateCountdownView() {
        // Stops the self-reposting loop once the activity is closing.
        if (isFinishing()) {
            return;
        }
        // Milliseconds left. For example, a send at 10,000 with now at 25,300 gives 44,700, which
        // is shown as 44 by integer division.
        long diff = (lastSendTime + 60 * 1000) - System.currentTimeMillis();
        if (diff > 0) {
            regionCodeLayout.setEnabled(false);
            phoneEdit.setEnabled(false);
            editPhoneIcon.setVisibility(View.VISIBLE);
            vcodeTriggerButton.setText(String.valueOf(diff / 1000));
            vcodeTriggerButton.setClickable(false);
            vcodeTriggerButton.setEnabled(false);
            // Ticks twice a second, so the label changes within half a second of each whole
            // second. The loop ends on the first tick that reaches the else branch.
            handler.postDelayed(countdownRunnable, 500);
        } else {
            regionCodeLayout.setEnabled(true);
            phoneEdit.setEnabled(true);
            editPhoneIcon.setVisibility(View.GONE);
            vcodeTriggerButton.setClickable(true);
            vcodeTriggerButton.setEnabled(true);
            if (codeSent) {
                vcodeTriggerButton.setText(R.string.vcode_retry);
            } else {
                vcodeTriggerButton.setText(R.string.vcode_get);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_modify);
        parseArguments();
        initViews();
        initListeners();
    }

    @Override
    protected void onPause() {
        // Stops the tick loop in the background; onResume restarts it if the window is still
        // open, or refreshes the views once if it ended while paused.
        if(handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Removing before posting leaves at most one pending tick, so a repeated resume cannot run
        // two loops at once.
        if (lastSendTime + 60 * 1000 - System.currentTimeMillis() > 0 || !phoneEdit.isEnabled()) {
            if(handler != null){
                handler.removeCallbacks(countdownRunnable);
                handler.post(countdownRunnable);
            }
        }
        super.onResume();
    }

    private void initViews() {
        // The notice row shows only when a password message was passed in.
        findViewById(R.id.layout_password_notice_msg)
                .setVisibility(Utils.isNullString(passwordNoticeMsg) ? View.GONE : View.VISIBLE);
        ((TextView)findViewById(R.id.tv_password_notice_msg)).setText(passwordNoticeMsg);

        regionCodeLayout = findViewById(R.id.layout_region_code);
        regionCodeText = (TextView) findViewById(R.id.tv_region_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        editPhoneIcon = (ImageView) findViewById(R.id.iv_edit_phone);
        vcodeTriggerButton = (TextView) findViewById(R.id.btn_vcode_triggle);
        submitButton = (SubmitButton) findViewById(R.id.btn_next_step);
        passwordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        passwordToggleView.setEditText(passwordEdit);

        // Passes the app config's foreign phone flag so the region picker and phone icon are set
        // up to match it.
        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone),
                TaltevoApp.getBaseConfig().isSupportForeignPhone());
        // Sets the first button states for the empty fields, before any watcher has fired.
        updateVcodeButtonState();
        updateSubmitButtonState();
    }

    private void initListeners() {
        setClickListener(R.id.iv_edit_phone);
        setClickListener(R.id.layout_region_code);
        setClickListener(R.id.btn_vcode_triggle);
        setClickListener(R.id.btn_next_step);

        // Phone changes affect both the code button and the submit button, unlike the other two
        // fields.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVcodeButtonState();
                updateSubmitButtonState();
            }
        });

        vcodeEdit.addTextChangedListener(vcodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // Caps password input at 20 characters, the same upper bound the default checkPassword
        // call uses, with the given message as its notice.
        ValidatorUtil.lengthFilter(this, passwordEdit, 20, getString(R.string.toast_sign_in_password_error));
    }

    private void parseArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            passwordRegex = intent.getStringExtra("passwordRegex");
            passwordNoticeMsg = intent.getStringExtra("passwordNoticeMsg");
        }
    }

    /**
     * Submit gets state 1 only when phone, code and password all hold text, and state 0 otherwise.
     * The null checks treat an unbound field as empty.
     */
    private void updateSubmitButtonState() {
        boolean enable = true;
        if (phoneEdit == null || Utils.isNullString(phoneEdit.getText().toString())) {
            enable = false;
        }

        if (vcodeEdit == null || Utils.isNullString(vcodeEdit.getText().toString())) {
            enable = false;
        }
        if (passwordEdit == null || Utils.isNullString(passwordEdit.getText().toString())) {
            enable = false;
        }

        if (enable) {
            submitButton.updateState(1);
        } else {
            submitButton.updateState(0);
        }

    }

    /**
     * Enables the code button only when the phone has text. updateCountdownView sets the enabled
     * state on its own during and after a countdown.
     */
    private void updateVcodeButtonState() {
        if (phoneEdit == null || Utils.isNullString(phoneEdit.getText().toString())) {
            vcodeTriggerButton.setEnabled(false);
        } else {
            vcodeTriggerButton.setEnabled(true);
        }
    }

    /**
     * Checks run in order, and the first failure returns with its own message: phone present,
     * phone format for the China region only, code present, then the password rule.
     */
    private void resetPassword() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())) {
            if (!LoginUtils.checkPhone(phoneEdit, this)) {
                return;
            }
        }

        if (TextUtils.isEmpty(vcodeEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        if (Utils.isNullString(passwordRegex)) {
            if (!LoginUtils.checkPassword(passwordEdit, this, 6, 20)) {
                return;
            }
        } else {
            // matches() needs the whole password to fit the regex, not just part of it. A failure
            // shows a pinned top tip with passwordNoticeMsg.
            if (!Pattern.compile(passwordRegex).matcher(passwordEdit.getText()).matches()) {
                TopTip.Param param = new TopTip.Param();
                param.message = passwordNoticeMsg;
                param.pin = true;
                TopTip.show(this, param);
                return;
            }
        }

        CheckVerifyCodeAndResetPasswordCommand cmd = new CheckVerifyCodeAndResetPasswordCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        // Only the SHA-256 digest of the new password goes into the command, never the typed text.
        cmd.setNewPassword(EncryptUtils.digestSHA256(passwordEdit.getText().toString()));
        cmd.setVerifyCode(vcodeEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        RestRequestBase request = new CheckVerifyCodeAndResetPasswordRequest(this, cmd);
        // The id routes the reply to the reset branch of each callback.
        request.setId(REST_FLAG_RESET_PASSWORD);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * First step of sending a code. It validates the phone as resetPassword does, then asks for a
     * picture challenge, and the reply opens the picture dialog in onRestComplete.
     */
    private void requestPictureValidateCode() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())) {
            if (!LoginUtils.checkPhone(phoneEdit, this)) {
                return;
            }
        }

        GetNewPictureValidateCodeCommand cmd = new GetNewPictureValidateCodeCommand();
        cmd.setIdentifier(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        RestRequestBase request = new GetPictureVaildateRequest(this, cmd);
        request.setId(REST_FLAG_GET_VCODE_WITH_PICTURE_VALIDATE_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private void setClickListener(int viewId) {
        findViewById(viewId).setOnClickListener(clickListener);
    }

    /**
     * Request ids that the callback switches use to tell the three requests apart.
     */
    private static final int REST_FLAG_GET_VCODE = 1;
    private static final int REST_FLAG_RESET_PASSWORD = 2;

    private static final int REST_FLAG_GET_VCODE_WITH_PICTURE_VALIDATE_CODE = 3;
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_COUNTRY = 101;


    /**
     * Second step, run after the user confirms the picture code. It repeats the phone checks and
     * sends the phone, region, namespace and picture code. Success starts the countdown, and
     * failure fetches a new picture.
     */
    private void sendVerificationCode(String pictureValidateCode) {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }
        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())) {
            if (!LoginUtils.checkPhone(phoneEdit, this)) {
                return;
            }
        }

        SendCodeWithPictureValidateCommand cmd = new SendCodeWithPictureValidateCommand();
        cmd.setIdentifier(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setPictureCode(pictureValidateCode);
        RestRequestBase request = new ResendVerificationCodeByIdentifierAndAppKeyRequest(this, cmd);
        request.setId(REST_FLAG_GET_VCODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is dropped for every request code, including codes that would go to
        // super.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_COUNTRY:
                if (null != data) {
                    // The picker returns the region as JSON. Its code feeds later requests through
                    // selectedRegion, and its label drives the China check through regionCodeText.
                    selectedRegion = GsonHelper.fromJson(data.getStringExtra("region_json"), RegionCodeDTO.class);
                    regionCodeText.setText(selectedRegion.getRegionCode());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Confirming in the dialog sends the SMS with the entered picture code.
     */
    @Override
    public void onClickConfirm(String code) {
        sendVerificationCode(code);
    }

    @Override
    public void onClickPicture() {
        requestPictureValidateCode();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_FLAG_GET_VCODE:
                // The flag is set before startCountdown, so the label reads retry once the
                // countdown ends.
                codeSent = true;
                startCountdown();

                if ((pictureCodeDialog != null) && pictureCodeDialog.isShowing()) {
                    pictureCodeDialog.dismiss();
                }
                ToastManager.showToastLong(this, R.string.vcode_has_sended);
                break;
            case REST_FLAG_RESET_PASSWORD:
                ToastManager.showToastShort(this, R.string.change_success);
                finish();
                break;
            case REST_FLAG_GET_VCODE_WITH_PICTURE_VALIDATE_CODE: {
                // The dialog is created once and reused. Later challenges replace its image
                // address and clear the old entry.
                if (pictureCodeDialog == null) {
                    pictureCodeDialog = new InputPictureCodeDialog(this);
                    pictureCodeDialog.setOnClickListener(this);
                }
                // The reply body is the picture's address as a string.
                pictureCodeDialog.setUrl(((StringRestResponse) response).getResponse());
                pictureCodeDialog.clearEdit();
                if (!pictureCodeDialog.isShowing()) {
                    pictureCodeDialog.show();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // Code and picture requests use the shared progress indicator. The reset request
                // puts the submit button in state 2 instead and returns it to 1 when done or quit.
                if (request.getId() != REST_FLAG_RESET_PASSWORD) {
                    showProgress();
                } else {
                    submitButton.updateState(2);
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() != REST_FLAG_RESET_PASSWORD) {
                    hideProgress();
                } else {
                    submitButton.updateState(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case REST_FLAG_GET_VCODE:
                // A failed send clears the countdown so the fields unlock. A fresh challenge is
                // then requested and the old entry cleared, so the user retries with a new
                // picture.
                lastSendTime = 0L;
                updateCountdownView();

                requestPictureValidateCode();
                if (pictureCodeDialog != null) {
                    pictureCodeDialog.clearEdit();
                }
                break;
            case REST_FLAG_RESET_PASSWORD:
                // Re-enables submit after a failed reset.
                submitButton.updateState(1);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onSmsReceived() {
        // An incoming SMS ends the countdown at once, unlocking the fields and showing retry if a
        // code was sent.
        lastSendTime = 0L;
        updateCountdownView();
    }
}
