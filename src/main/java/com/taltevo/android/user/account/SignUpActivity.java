/*
 * Runs phone sign-up in two steps: a first tap asks the server for a verification code and a
 * signup token, and a later submit sends that token, the typed code and a hashed password to
 * verify and log on. Each server call goes through executeRequest with a numeric id (1 code
 * request, 2 verify and logon, 3 code resend, 4 agreement URL lookup), and the three RestCallback
 * methods switch on that id to update the UI. A 60-second countdown driven by a Handler locks the
 * phone and region inputs while a code is pending. The region picked in another activity, the
 * phone and region used for the last code request, and the cached agreement URL response are
 * shared across the click handlers and the callbacks.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.rest.user.ResendVerificationCodeByAppKeyRequest;
import com.taltevo.android.rest.user.SignUpByAppKeyRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommandByAppKey;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册页面
 */
public class SignUpActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Intent extra key for the route handed to MainActivity after a successful sign-up; it is
     * passed through unchanged.
     */
    public static final String KEY_LOGON_ROUTER = "key_logon_router";

    /**
     * Optional regex the whole password must match; when empty, a 6 to 20 length check is used
     * instead.
     */
    private String passwordRegex;
    /**
     * Shown in a pinned tip when the password fails the regex, and in a notice area when it is not
     * empty.
     */
    private String passwordNoticeMsg;

    private View topLayout;
    private View regionCodeLayout;
    private TextView regionCodeText;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private EditText passwordEdit;
    private ImageView editPhoneIcon;
    private Button vcodeButton;
    private SubmitButton signUpButton;
    private SeePasswordToggleView seePasswordToggleView;
    private LinkCheckBox protocolCheckBox;
    /**
     * Cached after the first agreement lookup, so later link taps open the page without another
     * request.
     */
    private GetProtocolUrlResponse protocolUrlResponse;

    /**
     * True once a code request or resend has been sent, and set back to false when the code
     * request fails or returns an empty token; it chooses between the retry and get labels and
     * gates the resend path.
     */
    private volatile boolean vcodeRequested = false;
    /**
     * Set when the code request completes. It starts at 0, so isVcodeSentRecently stays false
     * until a first response arrives, and the first tap always takes the new-request path.
     */
    private volatile long vcodeSentTime;
    /**
     * Region and phone captured when a code was last requested, so a later tap can tell whether a
     * resend still targets the same number.
     */
    private int lastRegionCode = 0;
    private String lastPhone = "";
    /**
     * Null until the user picks a region; every use passes null on to LoginUtils rather than
     * reading it directly.
     */
    private RegionCodeDTO region;

    /**
     * Starts the screen with no logon route.
     */
    public static void actionActivity(Context context, String passwordRegex, String passwordNoticeMsg) {
        actionActivity(context, passwordRegex, passwordNoticeMsg, null);
    }

    private String logonRouter;

    public static void actionActivity(Context context, String passwordRegex, String passwordNoticeMsg, String logonRouter) {
        Intent intent = new Intent(context, SignUpActivity.class);
        // SINGLE_TOP reuses an instance already on top of the stack instead of stacking a second
        // sign-up screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("passwordRegex", passwordRegex);
        intent.putExtra("passwordNoticeMsg", passwordNoticeMsg);
        intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears translucent navigation on KitKat and later so the layout is not drawn under the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_sign_up);
        LogonHelper.offLine(this);

        // The extras must be read first, because initViews uses passwordNoticeMsg, and listeners
        // are attached last, once the views they refer to are found.
        readIntentExtras();
        initViews();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick so it does not run against a destroyed activity.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Result from the region picker started with request code 101; the region comes back
            // as JSON and only its display code is shown, while its numeric code feeds later
            // requests.
            case 101:{
                if (data != null) {
                    String regionJson = data.getStringExtra("region_json");;
                    region = GsonHelper.fromJson(regionJson, RegionCodeDTO.class);
                    regionCodeText.setText(region.getRegionCode());
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        findViewById(R.id.layout_password_notice_msg).setVisibility(Utils.isNullString(passwordNoticeMsg) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_password_notice_msg)).setText(passwordNoticeMsg);

        ImageButton backBtn = (ImageButton) findViewById(R.id.imagebutton_back);
        // Tints the back icon and sets explicit bounds from its minimum size before using it as
        // the button background.
        Drawable  keyIcon = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_logon_back_btn_normal), ContextCompat.getColor(this, R.color.logon_back_icon_color));
        keyIcon.setBounds(0, 0, keyIcon.getMinimumWidth(), keyIcon.getMinimumHeight());
        backBtn.setBackground(keyIcon);

        topLayout = findViewById(R.id.top_layout);
        // Top padding equal to the status bar height keeps the header clear of it.
        topLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        regionCodeLayout = findViewById(R.id.layout_region_code);

        regionCodeText = (TextView) findViewById(R.id.tv_region_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        editPhoneIcon = (ImageView) findViewById(R.id.iv_edit_phone);
        vcodeButton = (Button) findViewById(R.id.btn_vcode_triggle);
        signUpButton = (SubmitButton) findViewById(R.id.btn_sign_up);
        seePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        seePasswordToggleView.setEditText(passwordEdit);

        fixLocaleOnNougat();
        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code),findViewById(R.id.iv_phone) ,
                TaltevoApp.getBaseConfig().isSupportForeignPhone());

        // Sets the starting enabled state of both buttons, since the text watchers fire only on
        // later edits.
        updateVcodeButtonEnabled();
        updateSignUpButton();
    }

    /**
     * Shared by every clickable view; the keyboard is hidden first, whichever view was tapped.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            hideSoftInputFromWindow();

            if (v.getId() == R.id.imagebutton_back) {
                finish();
            } else if (v.getId() == R.id.iv_edit_phone) {
                // Moving the start back by a full minute makes the next refresh see no time left,
                // so the countdown ends at once and the phone field unlocks for editing;
                // retryTextRes is set so the button then reads as a fresh get instead of retry.
                countdownStart -= 60 * 1000;
                retryTextRes = R.string.vcode_get;
                refreshVcodeButton();
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            } else if (v.getId() == R.id.layout_region_code) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(SignUpActivity.this, 101);
            } else if (v.getId() == R.id.btn_vcode_triggle) {
                // Phone format is checked only for the China region; other regions go straight to
                // the request.
                if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())
                        && !LoginUtils.checkPhone(phoneEdit, SignUpActivity.this))
                return;

                // A resend reuses the existing token and is chosen only when a code was requested,
                // the phone and region are unchanged, and the last send was under ten minutes ago;
                // otherwise the stored token is cleared and a new signup request is made.
                if (vcodeRequested && !isPhoneOrRegionChanged() && isVcodeSentRecently()) {
                    resendVcode();
                } else {
                    UserInfoCache.setToken("");
                    requestSignUpVcode();
                }
            } else if (v.getId() == R.id.btn_sign_up) {
                setupActionBar();
            }
        }
    };

    /**
     * Runs the submit checks in order (phone present, China phone format, code present, password
     * rule, agreement ticked, token present) and stops at the first failure with a message; only
     * when all pass does it call verifyAndLogon.
     */
    private void setupActionBar() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }
        if (LoginUtils.isChinaRegion(regionCodeText.getText().toString())
                && !LoginUtils.checkPhone(phoneEdit, this))
        return;

        if (TextUtils.isEmpty(vcodeEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        // Returns false when the password fails its rule, after that method has already shown the
        // message.
        if (!redirectToMainIfNeeded()) {
            return;
        }

        if (!protocolCheckBox.isChecked()) {
            TopTip.Param tip = new TopTip.Param();
            tip.message = getResources().getString(R.string.sign_up_read_service_agreement_and_privacy_statement);
            tip.pin = true;
            TopTip.show(SignUpActivity.this, tip);
            return;
        }

        // An empty stored token means no code request has succeeded yet, so submitting cannot
        // work.
        if (Utils.isNullString(UserInfoCache.getToken())) {
            ToastManager.showToastShort(this, R.string.toast_vcode_needed);
        } else {
            verifyAndLogon();
        }
    }

    private void setClickListeners() {
        setClickListenerById(R.id.imagebutton_back);
        setClickListenerById(R.id.iv_edit_phone);
        setClickListenerById(R.id.layout_region_code);
        setClickListenerById(R.id.btn_vcode_triggle);
        setClickListenerById(R.id.btn_sign_up);

        // The phone watcher updates both buttons, while the code and password fields share a
        // watcher that updates only the sign-up button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVcodeButtonEnabled();
                updateSignUpButton();
            }
        });
        vcodeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSignUpButton();
        }
    };

    private void setClickListenerById(int viewId) {
        findViewById(viewId).setOnClickListener(clickListener);
    }

    /**
     * Sets up the agreement checkbox text from HTML and replaces each link span with a
     * ProtocolUrlSpan so taps go through the agreement URL lookup rather than opening the raw
     * href.
     */
    private void fixLocaleOnNougat() {
        protocolCheckBox = (LinkCheckBox) findViewById(R.id.tv_protocol);

        Drawable checkboxDrawable = LogonColorUtils.getProtocolCheckDrawable(SignUpActivity.this);
        protocolCheckBox.setCompoundDrawables(checkboxDrawable, null, null, null);
        protocolCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract)));
        protocolCheckBox.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
        protocolCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 将协议文本中的URLSpan替换为自定义的ProtocolUrlSpan
        CharSequence text = protocolCheckBox.getText();
        // Only spanned text carries link spans; plain text is left as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) protocolCheckBox.getText();
            URLSpan urlSpans[] = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // clearSpans removes every span copied from the HTML, styling as well as links, so
            // only the rebuilt link spans remain, at the same start and end offsets read from the
            // original text.
            spannableStringBuilder.clearSpans();
            for (URLSpan span : urlSpans) {
                ProtocolUrlSpan protocolUrlSpan = new ProtocolUrlSpan(span.getURL());
                spannableStringBuilder.setSpan(protocolUrlSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            protocolCheckBox.setText(spannableStringBuilder);
        }

    }

    /**
     * Link span holding the href from the HTML, which serves as a protocol name for the URL
     * lookup.
     */
    private class ProtocolUrlSpan extends ClickableSpan {

        private String url;
        public ProtocolUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The first tap fetches the agreement URLs via request 4, whose completion caches them
            // and opens the page; later taps build the URL from the cached response.
            if (protocolUrlResponse != null) {
                UrlHandler.redirect(SignUpActivity.this, GetAgreementProtocolRequest.getProtocolUrl(protocolUrlResponse, url));
            } else {
                requestProtocolUrl(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the protocol text color with an underline.
            ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.logon_protocol_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Returning true marks an error as handled here; every other path returns false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        switch (request.getId()) {
            case 1:
                // A failed code request resets the request flag and the countdown so the user can
                // try again at once.
                vcodeRequested = false;
                countdownStart = 0L;
                refreshVcodeButton();

                // Error 400008 means the number is already registered; the dialog offers a jump to
                // password recovery with the same region, phone and password rules, and closes
                // this screen.
                if (errorCode == 400008) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.sign_up_already_registered)
                            .setPositiveButton(R.string.sign_in_retrieve_the_password, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PasswordForgottenActivity.actionActivity(SignUpActivity.this,
                                            LoginUtils.getRegionCode(region == null ? null : region.getCode()),
                                            phoneEdit.getText().toString(), passwordRegex, passwordNoticeMsg);
                                    finish();
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    return true;
                }
                break;
            case 2:
                // Restores the sign-up button to its enabled state after a failed verify.
                signUpButton.updateState(1);
                break;
            case 3:
                // A failed resend only ends the countdown; vcodeRequested stays true, so the next
                // tap may try the resend path again.
                countdownStart = 0L;
                refreshVcodeButton();
                break;
        }

        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                // The send time is recorded even when the token is empty, but vcodeRequested is
                // then reset, so the resend path is still not taken.
                vcodeSentTime = System.currentTimeMillis();
                String token = ((StringRestResponse) response).getResponse();
                if (TextUtils.isEmpty(token)) {
                    vcodeRequested = false;
                    if (StaticUtils.isDebuggable()) {
                        ToastManager.showToastShort(this, R.string.toast_sign_up_token_null);
                    }
                } else {
                    // Confirms the send with the phone formatted with its region; both region
                    // values fall back to null when no region was picked.
                    ToastManager.showToastLong(this, getString(R.string.vcode_has_send_to, LoginUtils.getPhoneWithRegionCode(region == null ? null : region.getRegionCode(),
                            region == null ? null : region.getCode(), phoneEdit.getText().toString(), TaltevoApp.getBaseConfig().isSupportForeignPhone())));
                }
                break;
            case 2:
                // On successful verify the button is reset, a logon event is posted, the local
                // privacy and service agreement versions are set to the cached remote ones, and
                // MainActivity is opened with the logon route before this screen closes.
                signUpButton.updateState(1);

                // login succeed
                EventBus.getDefault().post(new LogonEvent(3));
                // 注册成功后同步本地的隐私协议和服务协议版本
                SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
                UserSystemInfoMMKV.updateLocalPrivacyProtocolVersion(UserSystemInfoMMKV.getRemotePrivacyProtocolVersion(systemInfoResponse));
                UserSystemInfoMMKV.updateLocalServiceProtocolVersion(UserSystemInfoMMKV.getRemoteServiceProtocolVersion(systemInfoResponse));
                MainActivity.actionActivityBySignUp(this,logonRouter);
                finish();
                break;
            case 3:
                ToastManager.showToastLong(this, getString(R.string.vcode_has_send_to, LoginUtils.getPhoneWithRegionCode(region == null ? null : region.getRegionCode(),
                        region == null ? null : region.getCode(), phoneEdit.getText().toString(), TaltevoApp.getBaseConfig().isSupportForeignPhone())));
                break;
            case 4: {
                // 获取协议地址
                GetAgreementProtocolRequest protocolRequest = (GetAgreementProtocolRequest) request;
                protocolUrlResponse = protocolRequest.getProtocolUrlResponse();
                UrlHandler.redirect(this, protocolRequest.getUrl());
            }
            break;
        }
        return true;
    }

    /**
     * The sign-up button shows its own busy state (2) while request 2 runs; every other request
     * uses the waiting dialog, and both are undone on DONE or QUIT.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                if (request.getId() == 2) {
                    signUpButton.updateState(2);
                } else {
                    showWaitingDialog();
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() == 2) {
                    signUpButton.updateState(1);
                } else {
                    hideProgress();
                }
                break;
        }
    }

    private void verifyAndLogon() {
        VerifyAndLogonCommand cmd = new VerifyAndLogonCommand();
        cmd.setSignupToken(UserInfoCache.getToken());
        cmd.setVerificationCode(vcodeEdit.getText().toString());
        // The password is sent as a SHA-256 digest, and the same digest is cached with the phone
        // on the request.
        String password = EncryptUtils.digestSHA256(passwordEdit.getText().toString());
        cmd.setInitialPassword(password);
        cmd.setDeviceIdentifier(AppMMKV.getDeviceID(this));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setRegionCode(LoginUtils.getRegionCode(region == null ? null : region.getCode()));

        VerifyAndLogonRequest request = new VerifyAndLogonRequest(this, cmd);
        request.cache(phoneEdit.getText().toString(), password);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Restarts the countdown and asks the server to resend a code for the token already held, as
     * request 3.
     */
    private void resendVcode() {
        startCountdown();
        ResendVerificationCodeCommand cmd = new ResendVerificationCodeCommand();
        cmd.setSignupToken(UserInfoCache.getToken());
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setRegionCode(LoginUtils.getRegionCode(region == null ? null : region.getCode()));
        RestRequestBase req = new ResendVerificationCodeByAppKeyRequest(this, cmd);
        req.setId(3);
        req.setRestCallback(this);

        executeRequest(req.call());
        vcodeRequested = true;
    }

    /**
     * Starts the countdown, records the phone and region used, then sends request 1 to register
     * the mobile number with override turned off and the tracking channel id.
     */
    private void requestSignUpVcode() {
        String phone = phoneEdit.getText().toString();
        startCountdown();
        lastRegionCode = LoginUtils.getRegionCode(region == null ? null : region.getCode());
        lastPhone = phone;

        SignupCommandByAppKey cmd = new SignupCommandByAppKey();
        cmd.setType("mobile");
        cmd.setUserIdentifier(phone);
        cmd.setIfExistsThenOverride(0);
        cmd.setChannel_id((long) StaticUtils.getTrackPid());
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setRegionCode(LoginUtils.getRegionCode(region == null ? null : region.getCode()));
        RestRequestBase req = new SignUpByAppKeyRequest(this, cmd);
        req.setId(1);
        req.setRestCallback(this);

        executeRequest(req.call());
        vcodeRequested = true;
    }

    /**
     * Compares against the values captured at the last new code request; a resend does not update
     * them.
     */
    private boolean isPhoneOrRegionChanged() {
        int regionCode = LoginUtils.getRegionCode(region == null ? null : region.getCode());
        String phone = phoneEdit.getText().toString();
        return lastRegionCode != regionCode || !lastPhone.equals(phone);
    }

    /**
     * Created on the thread that builds the activity, so countdown ticks run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            refreshVcodeButton();
        }
    };
    /**
     * Millis timestamp when the current countdown began; 0 means none is running.
     */
    private long countdownStart;
    /**
     * Label shown after the countdown ends while a code has been requested; the edit-phone tap
     * switches it to the get label.
     */
    private int retryTextRes = R.string.vcode_retry;

    private void startCountdown() {
        // Clears any code typed for an earlier request.
        vcodeEdit.setText("");
        countdownStart = System.currentTimeMillis();
        refreshVcodeButton();
    }

    /**
     * Checks time left against a 60-second window and reposts itself every 500 ms while time
     * remains. For example, 12,300 ms after the start, delta is 47,700 and the button shows 47;
     * once delta reaches 0 the inputs unlock and no further tick is posted.
     */
    private void refreshVcodeButton() {
        // Stops ticking once the activity is finishing, which also ends the repost chain.
        if (isFinishing()) {
            return;
        }

        long now = System.currentTimeMillis();
        long delta = countdownStart + 1 * 60 * 1000 - now;

        if (delta > 0) {
            regionCodeLayout.setEnabled(false);
            phoneEdit.setEnabled(false);
            editPhoneIcon.setVisibility(View.VISIBLE);
            vcodeButton.setText(String.valueOf(delta / 1000));
            vcodeButton.setEnabled(false);
            handler.postDelayed(countdownRunnable, 500);
            retryTextRes = R.string.vcode_retry;
        } else {
            regionCodeLayout.setEnabled(true);
            phoneEdit.setEnabled(true);
            editPhoneIcon.setVisibility(View.GONE);
            vcodeButton.setEnabled(true);
            if (vcodeRequested) {
                vcodeButton.setText(retryTextRes);
            } else {
                vcodeButton.setText(R.string.vcode_get);
            }
        }
    }

    private boolean isVcodeSentRecently() {
        // Ten minutes, that is 600,000 ms, since the last successful code response.
        return System.currentTimeMillis() - vcodeSentTime < 10 * 60 * 1000;
    }

    /**
     * Enables the code button whenever the phone field has text; the countdown disables it
     * separately while time remains.
     */
    private void updateVcodeButtonEnabled() {
        if (phoneEdit != null && !Utils.isNullString(phoneEdit.getText().toString())) {
            vcodeButton.setEnabled(true);
        } else {
            vcodeButton.setEnabled(false);
        }
    }

    /**
     * State 0 while any of phone, code or password is empty, and 1 once all three are filled; the
     * null checks cover calls made before the fields are assigned.
     */
    private void updateSignUpButton() {
        if (phoneEdit == null || Utils.isNullString(phoneEdit.getText().toString())
                || vcodeEdit == null || Utils.isNullString(vcodeEdit.getText().toString())
                || passwordEdit == null || TextUtils.isEmpty(passwordEdit.getText().toString())) {
            signUpButton.updateState(0);
        } else {
            signUpButton.updateState(1);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            passwordRegex = intent.getStringExtra("passwordRegex");
            passwordNoticeMsg = intent.getStringExtra("passwordNoticeMsg");
            logonRouter = intent.getStringExtra(KEY_LOGON_ROUTER);
        }
    }

    /**
     * Returns true when the password passes: with no regex the length must be 6 to 20 via
     * LoginUtils, which shows its own message on failure; with a regex the entire text must match,
     * and a pinned tip shows passwordNoticeMsg when it does not.
     */
    private boolean redirectToMainIfNeeded() {
        if (Utils.isNullString(passwordRegex)) {
            if (!LoginUtils.checkPassword(passwordEdit, this, 6, 20)) {
                return false;
            }
        } else {
            if (!Pattern.compile(passwordRegex).matcher(passwordEdit.getText()).matches()) {
                TopTip.Param tip = new TopTip.Param();
                tip.message = passwordNoticeMsg;
                tip.pin = true;
                TopTip.show(SignUpActivity.this, tip);
                return false;
            }
        }
        return true;
    }


    /**
     * Sends request 4 for the namespace's agreement URLs, carrying the tapped link name, and its
     * completion handler opens the page.
     */
    private void requestProtocolUrl(String protocolName) {
        ServiceAgreementCommand protocolCommand = new ServiceAgreementCommand();
        protocolCommand.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetAgreementProtocolRequest protocolRequest = new GetAgreementProtocolRequest(SignUpActivity.this, protocolCommand, protocolName);
        protocolRequest.setId(4);
        protocolRequest.setRestCallback(SignUpActivity.this);
        executeRequest(protocolRequest.call());
    }
}
