/*
 * Runs a two-step password reset by phone. The first step sends an SMS verification code and
 * checks it; the second step collects a new password and submits it. Text watchers recompute the
 * button states as fields change, one click listener routes every tap, and REST callbacks keyed by
 * request id either move between steps or roll state back. A Handler reposts a runnable to drive a
 * 60-second countdown from vcodeSentTime, which sending, the edit-phone icon, send errors and SMS
 * receipt all adjust. Intent extras can fix the phone and region and can supply a password rule.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.CheckVerifyCodeRequest;
import com.taltevo.android.rest.user.ResendByVerifyCodeByIdentifierAndAppKeyRequest;
import com.taltevo.android.rest.user.ResetPasswordRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.tools.SmsContentHelper;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.CheckVerifyCodeCommand;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;
import com.taltevo.rest.user.ResetPasswordCommand;

import java.util.regex.Pattern;

/**
 * Registers itself as the callback for every REST request it issues and tells them apart by the id
 * set on each request.
 */
public class PasswordForgottenActivity extends BaseFragmentActivity implements RestCallback, SmsContentHelper.OnSmsReceived {

    /**
     * Request code for the region picker; onActivityResult handles only this code itself and
     * passes all others to the superclass.
     */
    private static final int RQ_CHOICE_REGION = 101;

    /**
     * Request ids that onRestComplete, onRestError and onRestStateChanged switch on.
     */
    private static final int CODE_SEND_VCODE = 1;
    private static final int CODE_RESET_PASS = 2;
    private static final int CODE_CHECK_VCODE = 3;


    /**
     * Length of the resend lockout in milliseconds (60 s); refreshCountdown compares elapsed time
     * against it.
     */
    private static final int COUNT_DOWN_GAP = 60 * 1000;

    /**
     * Only one of the two step layouts is visible at a time; the back button and a successful code
     * check swap them.
     */
    private View firstStepLayout;
    private View secondStepLayout;



    private View topLayout;
    private View regionCodeLayout;
    private TextView regionCodeText;

    private EditText phoneEdit;
    private EditText vcodeEdit;


    private EditText passwordEdit;
    private EditText passwordConfirmEdit;


    private TextView vcodeButton;
    private ImageView editPhoneIcon;
    private SubmitButton nextStepButton;


    private SubmitButton doneButton;
    private SeePasswordToggleView passwordToggle;
    private SeePasswordToggleView confirmPasswordToggle;

    /**
     * Picks the label shown once the countdown ends: "retry" when true, "get" when false. Only the
     * code button sets it to true; only the edit-phone icon sets it to false.
     */
    private volatile boolean vcodeSent = true;
    /**
     * Time the last code was sent, in epoch milliseconds. A value of 0, or any time more than
     * COUNT_DOWN_GAP in the past, means no countdown is running.
     */
    private long vcodeSentTime;


    /**
     * Set by parseIntent, so it is non-null whenever the launching intent was present; replaced
     * after a region is picked.
     */
    private RegionCodeDTO regionCode;

    /**
     * When empty, submitNewPassword falls back to LoginUtils.checkForgotPasswd. When set, the
     * confirm field must match the whole pattern, and passwordNoticeMsg is shown if it does not.
     */
    private String passwordRegex;
    private String passwordNoticeMsg;

    /**
     * When non-empty, the phone number and region are locked for the whole screen.
     */
    private String fixedPhone;

    private static final String KEY_PASSWORD_REGEX = "passwordRegex";
    private static final String KEY_PASSWORD_NOTICE_MSG = "passwordNoticeMsg";

    private static final String KEY_FIXED_REGION = "fixedRegion";
    private static final String KEY_FIXED_PHONE = "fixedPhone";

    /**
     * Starts the flow with an editable phone field; the region defaults to 86 in parseIntent
     * because no region extra is added here.
     */
    public static void actionActivity(Context context, String passwordRegex, String passwordNoticeMsg) {
        Intent intent = new Intent(context, PasswordForgottenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PASSWORD_REGEX, passwordRegex);
        intent.putExtra(KEY_PASSWORD_NOTICE_MSG, passwordNoticeMsg);
        context.startActivity(intent);
    }


    /**
     * Starts the flow with the region and phone number fixed; initViews prefills and disables both
     * fields.
     */
    public static void actionActivity(Context context, int regionCode, String fixedPhone, String passwordRegex, String passwordNoticeMsg) {
        Intent intent = new Intent(context, PasswordForgottenActivity.class);
        intent.putExtra(KEY_FIXED_REGION, regionCode);
        intent.putExtra(KEY_FIXED_PHONE, fixedPhone);
        intent.putExtra(KEY_PASSWORD_REGEX, passwordRegex);
        intent.putExtra(KEY_PASSWORD_NOTICE_MSG, passwordNoticeMsg);
        context.startActivity(intent);
    }

    /**
     * Binds the views and applies the extras parsed earlier, so it must run after parseIntent and
     * before initListeners.
     */
    private void initViews() {

        // The notice panel shows only when a notice message was passed in.
        findViewById(R.id.layout_password_notice_msg).setVisibility(!Utils.isNullString(passwordNoticeMsg) ?
                View.VISIBLE : View.GONE);
        ((TextView)findViewById(R.id.tv_password_notice_msg)).setText(passwordNoticeMsg);

        ImageButton imageButton = (ImageButton)findViewById(R.id.imagebutton_back);

        Drawable backgroundDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_logon_back_btn_normal),
                ContextCompat.getColor(this, R.color.logon_back_icon_color));
        backgroundDrawable.setBounds(0, 0, backgroundDrawable.getMinimumWidth(), backgroundDrawable.getMinimumHeight());
        imageButton.setBackground(backgroundDrawable);

        topLayout = findViewById(R.id.top_layout);
        topLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

        firstStepLayout = findViewById(R.id.layout_first_step);
        secondStepLayout = findViewById(R.id.layout_second_step);

        regionCodeLayout = findViewById(R.id.layout_region_code);
        regionCodeText = (TextView) findViewById(R.id.tv_region_code);

        phoneEdit = (EditText)findViewById(R.id.et_phone);
        vcodeEdit = (EditText)findViewById(R.id.et_vcode);

        passwordEdit = (EditText)findViewById(R.id.et_password);
        passwordConfirmEdit = (EditText)findViewById(R.id.et_password_cfm);

        editPhoneIcon = (ImageView)findViewById(R.id.iv_edit_phone);

        vcodeButton = (TextView)findViewById(R.id.btn_vcode_triggle);

        nextStepButton = (SubmitButton) findViewById(R.id.btn_next_step);
        doneButton = (SubmitButton)findViewById(R.id.btn_done);


        passwordToggle = (SeePasswordToggleView)findViewById(R.id.see_password_toggle_view);
        passwordToggle.setEditText(passwordEdit);

        confirmPasswordToggle = (SeePasswordToggleView)findViewById(R.id.see_password_toggle_view_confirm);
        confirmPasswordToggle.setEditText(passwordConfirmEdit);

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone),
                TaltevoApp.getBaseConfig().isSupportForeignPhone());

        // With a fixed phone number, the user only needs to enter the code, so focus and the
        // keyboard go straight to the code field.
        if (!Utils.isNullString(fixedPhone)) {
            regionCodeText.setText(String.valueOf(regionCode.getCode()));
            phoneEdit.setText(fixedPhone);
            phoneEdit.setEnabled(false);
            regionCodeLayout.setEnabled(false);

            SmileyUtils.showKeyBoard(this, vcodeEdit);
        }

        // Sets the initial enabled state of each button from the current field contents; the
        // watchers keep these states in sync afterwards.
        updateVcodeButtonState();
        updateNextButtonState();
        updateDoneButtonState();
    }


    /**
     * Recomputes the countdown UI from vcodeSentTime and reschedules itself while time remains, so
     * it is safe to call from any event that changes vcodeSentTime.
     */
    private void refreshCountdown() {

        // Stops the repost loop once the activity is closing, alongside the callback removal in
        // onDestroy.
        if (isFinishing()) {
            return;
        }

        // Example: sent at T and now T+12,300 gives 60,000 - 12,300 = 47,700 ms left, so the
        // button shows "47". If vcodeSentTime is 0, the result is far below zero.
        long remainTimeMS = vcodeSentTime + COUNT_DOWN_GAP - System.currentTimeMillis();
        if (remainTimeMS > 0) {
            //countdown

            regionCodeLayout.setEnabled(false);
            phoneEdit.setEnabled(false);

            if (Utils.isNullString(fixedPhone)) {
                editPhoneIcon.setVisibility(View.VISIBLE);
            } else {
                editPhoneIcon.setVisibility(View.GONE);
            }

            // Integer division truncates, so the label reads 0 during the final partial second.
            vcodeButton.setText(String.valueOf(remainTimeMS / 1000));
            vcodeButton.setClickable(false);
            vcodeButton.setEnabled(false);
            // Polls every 500 ms rather than every 1000 ms, so the displayed second does not lag
            // behind the clock.
            handler.postDelayed(countdownRunnable, 500);

        } else {

            // When the countdown ends, the phone and region unlock only if the number was not
            // fixed by the intent.
            if (Utils.isNullString(fixedPhone)) {
                regionCodeLayout.setEnabled(true);
                phoneEdit.setEnabled(true);
            } else {
                regionCodeLayout.setEnabled(false);
                phoneEdit.setEnabled(false);
            }

            editPhoneIcon.setVisibility(View.GONE);
            vcodeButton.setClickable(true);
            vcodeButton.setEnabled(true);

            // The button becomes clickable again either way; only its label differs.
            if(vcodeSent) {
                vcodeButton.setText(R.string.vcode_retry);
            }
            else {
                vcodeButton.setText(R.string.vcode_get);
            }
        }
    }


    /**
     * A single listener, attached by bindClick, dispatches on the view id.
     */
    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            if(v.getId() == R.id.imagebutton_back) {
                // On the second step, back returns to the first step instead of closing the
                // screen.
                if (secondStepLayout.getVisibility() == View.VISIBLE) {
                    secondStepLayout.setVisibility(View.GONE);
                    firstStepLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            } else if(v.getId() == R.id.layout_region_code) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(PasswordForgottenActivity.this, RQ_CHOICE_REGION);
            } else if(v.getId() == R.id.iv_edit_phone) {
                // Pushing the send time back a full gap makes the remaining time zero or less, so
                // refreshCountdown ends the lockout at once and the phone can be edited.
                vcodeSentTime -= COUNT_DOWN_GAP;
                vcodeSent=false;
                refreshCountdown();
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            } else if(v.getId() == R.id.btn_vcode_triggle) {

                // Marked as sent before validation, so the "retry" label applies even if the
                // request is rejected locally.
                vcodeSent = true;
                requestVerifyCode();
            } else if (v.getId() == R.id.btn_next_step) {
                goToNextStep();
            } else if (v.getId() == R.id.btn_done) {
                //submit
                PasswordForgottenActivity.this.submitNewPassword();
            }
        }
    };


    /**
     * Created on the thread that builds the activity, so the countdown runnable runs there too and
     * can touch views.
     */
    Handler handler  = new Handler();

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            refreshCountdown();
        }
    };

    /**
     * Ignores any result that is not RESULT_OK, for example when the user backs out of the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RQ_CHOICE_REGION: {
                if (data != null) {
                    String regionCodeJson = data.getStringExtra("region_json");
                    regionCode = GsonHelper.fromJson(regionCodeJson, RegionCodeDTO.class);
                    // Only the label changes here; the chosen DTO replaces regionCode and is read
                    // again when a code is sent.
                    regionCodeText.setText(regionCode.getRegionCode());
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forgotten);

        // The order matters: parseIntent fills the fields that initViews reads, and initListeners
        // uses views that initViews binds.
        parseIntent();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so it does not run after destruction.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }


    /**
     * Always returns true once it has handled a response.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case CODE_SEND_VCODE: {
                // Builds the same phone-with-region identifier used elsewhere, so the toast names
                // the number the code went to.
                Object identifier = LoginUtils.getPhoneWithRegionCode(regionCode == null ? null : regionCode.getRegionCode(),
                        regionCode == null ? null : regionCode.getCode(), phoneEdit.getText().toString(),
                        TaltevoApp.getBaseConfig().isSupportForeignPhone());
                ToastManager.showToastLong(this, getString(R.string.vcode_has_send_to, identifier));
                break;
            }
            case CODE_RESET_PASS: {
                doneButton.updateState(1);
                ToastManager.showToastShort(this, getString(R.string.txt_account_modified_password_success));
                finish();
                break;
            }
            case CODE_CHECK_VCODE: {

                // Sets the Done button from whatever is already in the password fields before the
                // second step is shown.
                updateDoneButtonState();

                firstStepLayout.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorMessage) {
        switch (request.getId()) {
            case CODE_SEND_VCODE: {
                // Zeroing the send time ends the countdown, so the user can request a code again
                // right after a failed send.
                vcodeSentTime = 0;
                refreshCountdown();
                break;
            }
            case CODE_RESET_PASS: {
                doneButton.updateState(1);
                break;
            }
            case CODE_CHECK_VCODE: {

                doneButton.updateState(1);
                break;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Switches the SubmitButton to state 2 while its request runs and back to 1 afterwards.
        // State 0 is used elsewhere for empty input.
        switch (state) {
            case RUNNING: {

                switch (request.getId()) {
                    // Unknown ids fall through to the send-code case and use the generic progress
                    // indicator.
                    default:
                    case CODE_SEND_VCODE: {
                        showProgress();
                        break;
                    }
                    case CODE_CHECK_VCODE: {

                        nextStepButton.updateState(2);
                        break;
                    }
                    case CODE_RESET_PASS: {
                        doneButton.updateState(2);
                        break;
                    }
                }
                break;
            }
            case DONE:
            case QUIT: {

                switch (request.getId()) {
                    default:
                    case CODE_SEND_VCODE: {
                        hideProgress();
                        break;
                    }
                    case CODE_CHECK_VCODE: {

                        nextStepButton.updateState(1);
                        break;
                    }
                    case CODE_RESET_PASS: {
                        doneButton.updateState(1);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSmsReceived() {
        // An incoming SMS ends the lockout immediately, the same way a send error does.
        vcodeSentTime = 0;
        refreshCountdown();
    }

    /**
     * Sends the phone text as the identifier token together with the typed code. On success,
     * onRestComplete reveals the password step.
     */
    private void checkVerifyCode() {
        int requestType = CODE_CHECK_VCODE;
        CheckVerifyCodeCommand cmd = new CheckVerifyCodeCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        cmd.setVerifyCode(vcodeEdit.getText().toString());

        RestRequestBase request = new CheckVerifyCodeRequest(PasswordForgottenActivity.this, cmd);
        request.setId(requestType);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Validates the phone number, then starts the countdown before the request is sent, so the
     * button locks immediately. onRestError undoes the countdown if the send fails.
     */
    private void requestVerifyCode() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }
        // The stricter number check runs only when the displayed region is recognised as China;
        // other regions need only a non-empty value.
        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())) {
            if (!LoginUtils.checkPhone(phoneEdit, this)) {
                return;
            }
        }


        startCountdown();

        ResendVerificationCodeByIdentifierCommand cmd = new ResendVerificationCodeByIdentifierCommand();
        cmd.setIdentifier(phoneEdit.getText().toString());
        // Passes a null code to LoginUtils.getRegionCode when no region object exists.
        cmd.setRegionCode(LoginUtils.getRegionCode(regionCode == null ? null : regionCode.getCode()));
        RestRequestBase request = new ResendByVerifyCodeByIdentifierAndAppKeyRequest(this, cmd);
        request.setId(CODE_SEND_VCODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void initListeners() {

        bindClick(R.id.imagebutton_back);
        bindClick(R.id.iv_edit_phone);
        bindClick(R.id.layout_region_code);
        bindClick(R.id.btn_vcode_triggle);
        bindClick(R.id.btn_next_step);
        bindClick(R.id.btn_done);

        // Phone edits affect both the send button and the next button; code edits affect only the
        // next button, and password edits only the Done button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateVcodeButtonState();
                updateNextButtonState();
            }
        });

        vcodeEdit.addTextChangedListener(vcodeWatcher);

        passwordEdit.addTextChangedListener(passwordWatcher);

        passwordConfirmEdit.addTextChangedListener(passwordWatcher);

    }


    /**
     * Repeats the phone checks from requestVerifyCode and also requires a code, so a code typed
     * without pressing send is still checked.
     */
    private void goToNextStep() {

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(PasswordForgottenActivity.this, R.string.sign_up_no_phone);
            return;
        }
        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())) {
            if (!LoginUtils.checkPhone(phoneEdit, PasswordForgottenActivity.this)) {
                return;
            }
        }
        if (TextUtils.isEmpty(vcodeEdit.getText())) {
            ToastManager.showToastShort(PasswordForgottenActivity.this, R.string.sign_up_no_vcode);
            return;
        }
        checkVerifyCode();
    }

    /**
     * A missing region extra gives 86. A missing phone extra leaves fixedPhone null, which keeps
     * the phone editable.
     */
    private void parseIntent() {

        Intent intent = getIntent();

        if (intent != null) {
            int fixedRegionCode = intent.getIntExtra(KEY_FIXED_REGION, 86);
            regionCode = new RegionCodeDTO();
            regionCode.setCode(fixedRegionCode);

            fixedPhone = intent.getStringExtra(KEY_FIXED_PHONE);

            passwordRegex = intent.getStringExtra(KEY_PASSWORD_REGEX);
            passwordNoticeMsg = intent.getStringExtra(KEY_PASSWORD_NOTICE_MSG);

        }
    }

    /**
     * Enables Done (state 1) only when both password fields are non-empty, otherwise state 0. The
     * null checks cover calls made before the views are bound.
     */
    private void updateDoneButtonState() {

        if (passwordEdit != null && !TextUtils.isEmpty(passwordEdit.getText().toString()) &&
                passwordConfirmEdit != null && !TextUtils.isEmpty(passwordConfirmEdit.getText().toString())) {
            doneButton.updateState(1);
        } else {
            doneButton.updateState(0);
        }
    }

    /**
     * Shared by both password fields, so a change in either one re-evaluates the Done button.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            updateDoneButtonState();
        }
    };

    /**
     * Only the next button depends on the code field.
     */
    private TextWatcher vcodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButtonState();
        }
    };


    /**
     * Next needs both a phone number and a code; state 0 is used when either is empty.
     */
    private void updateNextButtonState() {
        if (phoneEdit != null && !Utils.isNullString(phoneEdit.getText().toString())
                && vcodeEdit != null && !Utils.isNullString(vcodeEdit.getText().toString())){
            nextStepButton.updateState(1);
        } else {
            nextStepButton.updateState(0);
        }
    }

    /**
     * Only toggles enabled; refreshCountdown still overrides this while a countdown runs.
     */
    private void updateVcodeButtonState() {
        if (phoneEdit != null && !Utils.isNullString(phoneEdit.getText().toString())) {
            vcodeButton.setEnabled(true);
        } else {
            vcodeButton.setEnabled(false);
        }
    }

    /**
     * Validates the new password under one of two rules, then sends a reset request for the phone
     * identifier with the password hashed.
     */
    private void submitNewPassword() {

        // With no custom rule, validation is delegated to LoginUtils.checkForgotPasswd with the
        // bounds 6 and 20.
        if (Utils.isNullString(passwordRegex)) {
            if (!LoginUtils.checkForgotPasswd(PasswordForgottenActivity.this, passwordEdit, passwordConfirmEdit, 6, 20)) {
                return;
            }
        } else {
            // Equality is checked first, so the pattern check below effectively tests the password
            // itself.
            if (!passwordEdit.getText().toString().equals(passwordConfirmEdit.getText().toString())) {
                ToastManager.showToastShort(PasswordForgottenActivity.this, getString(com.taltevo.android.sdk.utils.R.string.toast_sign_in_passwd_unconherence));
                return;
            }

            // matches() requires the whole input to fit the pattern; a match on part of the text
            // fails. The pinned tip shows the caller's notice message.
            if (!Pattern.compile(passwordRegex).matcher(passwordConfirmEdit.getText()).matches()) {
                TopTip.Param param = new TopTip.Param();
                param.message = passwordNoticeMsg;
                param.pin = true;
                TopTip.show(this, param);
                return;
            }
        }

        //submit
        ResetPasswordCommand cmd = new ResetPasswordCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        // Only the SHA-256 digest from EncryptUtils is sent, not the typed text.
        cmd.setNewPassword(EncryptUtils.digestSHA256(passwordEdit.getText().toString()));
        RestRequestBase request = new ResetPasswordRequest(PasswordForgottenActivity.this, cmd);
        request.setId(CODE_RESET_PASS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Clears any old code so it cannot be submitted against the new send, then records the send
     * time and draws the first countdown frame.
     */
    private void startCountdown() {
        vcodeEdit.setText("");
        vcodeSentTime = System.currentTimeMillis();
        refreshCountdown();
    }

    /**
     * Every id passed here must exist in the layout, because the result of findViewById is used
     * without a check.
     */
    private void bindClick(int id) {
        findViewById(id).setOnClickListener(clickListener);
    }
}
