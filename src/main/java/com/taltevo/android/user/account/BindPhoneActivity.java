/*
 * Binds a phone number to a user through an SMS-style verification code. The user enters a phone
 * number, can pick a region through ChoiceCountryAndRegionActivity, requests a code, types it,
 * ticks the agreement box and confirms. Three REST calls use this activity as their callback and
 * are told apart by request id: 1 sends the code, 2 binds the phone and 3 fetches the agreement
 * URLs. A 60-second countdown, driven by vcodeSendTime and a Handler, locks the phone and region
 * fields while a code is pending. A successful bind copies the remote protocol versions to local
 * storage, then opens the main screen or relaunches the app.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.user.account.rest.BindPhoneRequest;
import com.taltevo.android.user.account.rest.VerificationCodeForBindPhoneRequest;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.ui.user.BindPhoneCommand;
import com.taltevo.rest.ui.user.VerificationCodeForBindPhoneCommand;
import com.taltevo.rest.user.SystemInfoResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Intent extra carrying an opaque routing string. parseArguments reads it and a successful
     * bind forwards it unchanged to the next screen.
     */
    public static final String KEY_LOGON_ROUTER = "key_logon_router";
    private View topLayout;
    private View regionCodeLayout;
    private TextView regionCodeText;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private ImageView editPhoneIcon;
    private Button vcodeTriggerButton;
    private SubmitButton confirmButton;
    /**
     * Wall-clock millis when the last code request started. The countdown ends 60 000 ms later, so
     * setting this to 0, or moving it back by 60 s, ends the countdown at the next refresh.
     */
    private long vcodeSendTime;
    /**
     * True once a code request has been issued and has not failed. It decides whether the idle
     * code button shows retryTextResId or the initial get-code text.
     */
    private volatile boolean vcodeSent = false;
    /**
     * Idle text for the code button after a code was sent. The edit-phone icon sets it to the
     * get-code text, and every running countdown tick sets it back to retry.
     */
    private int retryTextResId = R.string.vcode_retry;
    /**
     * Region picked in the chooser. It stays null until one is picked, and each use below checks
     * for null first.
     */
    private RegionCodeDTO regionCode;
    private LinkCheckBox protocolCheckBox;
    private String logonRouter;
    /**
     * Agreement URLs cached from the first completed request id 3. Once set, agreement links are
     * resolved locally instead of being requested again.
     */
    private GetProtocolUrlResponse protocolUrlResponse;

    private boolean fromTourist;
    private long userId;



    public static void actionActivity(Context context, long userId, boolean fromTourist) {
        actionActivity(context, userId, fromTourist, null);
    }

    /**
     * The two extras without a constant key are read back in parseArguments under the same literal
     * names.
     */
    public static void actionActivity(Context context, long userId, boolean fromTourist, String logonRouter) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("key_from_tourist", fromTourist);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
        context.startActivity(intent);
    }

    /**
     * Looks up every view and seeds both button states. It must run after setContentView and
     * before initListeners, which attaches listeners to these fields. The top padding equals the
     * status bar height so the header sits below it.
     */
    private void initViews() {
        topLayout = this.findViewById(R.id.top_layout);
        topLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        regionCodeLayout = findViewById(R.id.layout_region_code);
        regionCodeText = (TextView)findViewById(R.id.tv_region_code);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        vcodeEdit = (EditText)findViewById(R.id.et_vcode);
        editPhoneIcon = (ImageView)findViewById(R.id.iv_edit_phone);
        vcodeTriggerButton = (Button)findViewById(R.id.btn_vcode_triggle);
        confirmButton = (SubmitButton)findViewById(R.id.btn_confirm);
        initProtocolCheckBox();
        // Shows or hides the region picker and phone icon according to whether the base config
        // supports foreign phones.
        LoginUtils.configRegionPickerVisible(this.findViewById(R.id.layout_region_code),
                this.findViewById(R.id.iv_phone),
                TaltevoApp.getBaseConfig().isSupportForeignPhone());
        updateVcodeButtonState();
        updateConfirmButtonState();
    }

    private void parseArguments() {
        if (null != getIntent()) {
            this.fromTourist = getIntent().getBooleanExtra("key_from_tourist", false);
            // A missing user id becomes 0 and is sent as is in both commands.
            this.userId = getIntent().getLongExtra("key_user_id", 0L);
            this.logonRouter = getIntent().getStringExtra(KEY_LOGON_ROUTER);
        }
    }

    /**
     * Handles the region chooser result for request code 101 by parsing its JSON extra into
     * regionCode and showing its region code text. Any non-OK result returns early, so super never
     * sees it; other request codes with an OK result go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        switch(requestCode) {
            case 101:
                if (data!=null) {
                    String regionStr = data.getStringExtra(ChoiceCountryAndRegionActivity.KEY_REGION_JSON);
                    regionCode = GsonHelper.fromJson(regionStr, RegionCodeDTO.class);
                    regionCodeText.setText(regionCode.getRegionCode());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogonHelper.offLine(this);
        super.onBackPressed();
    }

    // 屏幕点击事件
    private MildClickListener clickListener = new MildClickListener() {
        // Dispatches by view id. The back image calls offLine and finishes; the other branches are
        // traced below.
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.imagebutton_back) {
                LogonHelper.offLine(BindPhoneActivity.this);
                finish();
            } else if (v.getId() == R.id.iv_edit_phone) {
                // Moving the send time back 60 s makes the remaining time negative, so
                // refreshVcodeCountdown unlocks the phone and region fields. Because vcodeSent is
                // already true, the button then shows retryTextResId, which was just set to the
                // get-code text.
                vcodeSendTime -= 60 * 1000;
                retryTextResId = R.string.vcode_get;
                refreshVcodeCountdown();
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            } else if (v.getId() == R.id.layout_region_code) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(BindPhoneActivity.this, 101);
            } else if (v.getId() == R.id.btn_vcode_triggle) {
                // Only numbers in the China region are validated here; other regions skip the
                // check. resetVcodeCountdown starts the countdown and sends request id 1.
                if(LoginUtils.isChinaRegion(regionCodeText.getText().toString()) && !LoginUtils.checkPhone(phoneEdit, BindPhoneActivity.this))
                    return;
                resetVcodeCountdown();
            } else if (v.getId() == R.id.btn_confirm) {
                redirectToMainIfNeeded();
            }
        };
    };


    /**
     * Created while the activity is constructed on the main thread, so countdown ticks run there
     * and can touch views.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            refreshVcodeCountdown();
        }
    };

    /**
     * Recomputes the remaining time on each tick. Example: a code sent at T and a tick at T+12 300
     * ms give 47 700 ms, so the button shows 47 and the next tick is posted 500 ms later. Once the
     * value is 0 or below, no further tick is posted and the fields unlock.
     */
    private void refreshVcodeCountdown() {
        // Stops ticking once the activity is finishing, so no views are updated afterwards.
        if (isFinishing())
            return;

        long countdown = vcodeSendTime + 60 * 1000 - System.currentTimeMillis();
        if (countdown > 0) {
            regionCodeLayout.setEnabled(false);
            phoneEdit.setEnabled(false);
            editPhoneIcon.setVisibility(View.VISIBLE);
            vcodeTriggerButton.setText(String.valueOf(countdown / 1000));
            vcodeTriggerButton.setEnabled(false);
            handler.postDelayed(countdownRunnable, 500);
            // Each running tick resets the idle text to retry, which undoes the edit-phone icon's
            // change once a new countdown starts.
            retryTextResId = R.string.vcode_retry;
        } else {
            regionCodeLayout.setEnabled(true);
            phoneEdit.setEnabled(true);
            editPhoneIcon.setVisibility(View.GONE);
            vcodeTriggerButton.setEnabled(true);
            if(vcodeSent)
                vcodeTriggerButton.setText(retryTextResId);
            else
                vcodeTriggerButton.setText(R.string.vcode_get);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and above, the translucent navigation flag is cleared for this window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_bind_phone);

        // LogonHelper.offLine runs on entry, on both back paths and on a failed bind.
        LogonHelper.offLine(this);
        parseArguments();
        initViews();
        // Must follow initViews, because the listeners are attached to fields that initViews
        // fills.
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable does not fire after destruction.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * Sets SubmitButton state 1 when both the phone and code fields are non-empty, otherwise 0.
     * State 2 is set while the bind request runs (see onRestStateChanged).
     */
    private void updateConfirmButtonState() {
        if(!(phoneEdit==null || Utils.isNullString(phoneEdit.getText().toString())
                || vcodeEdit==null || Utils.isNullString(vcodeEdit.getText().toString())))
            confirmButton.updateState(1);
        else
            confirmButton.updateState(0);
    }

    /**
     * Enables the code button only when a phone number is typed. During a countdown the phone
     * field is disabled, so the user cannot type to re-enable the button early.
     */
    private void updateVcodeButtonState() {
        if(phoneEdit==null || Utils.isNullString(phoneEdit.getText().toString()))
            vcodeTriggerButton.setEnabled(false);
        else
            vcodeTriggerButton.setEnabled(true);
    }

    private void initListeners() {
        setClickListenerById(R.id.imagebutton_back);
        setClickListenerById(R.id.iv_edit_phone);
        setClickListenerById(R.id.layout_region_code);
        setClickListenerById(R.id.btn_vcode_triggle);
        setClickListenerById(R.id.btn_confirm);

        // Phone edits update both buttons. Code edits update only the confirm button, because the
        // code button does not depend on the code field.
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
                updateConfirmButtonState();
            }
        });

        vcodeEdit.addTextChangedListener(vcodeTextWatcher);
    }

    private TextWatcher vcodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmButtonState();
        }
    };

    /**
     * Each id must exist in the layout, because the found view is used without a null check.
     */
    private void setClickListenerById(int id) {
        View view = this.findViewById(id);
        view.setOnClickListener(clickListener);
    }

    /**
     * Validates the input before binding and stops at the first failure: an empty phone shows a
     * toast, a China-region phone must pass checkPhone, an empty code shows a toast, and an
     * unchecked agreement box shows a pinned top tip. bindPhone runs only when all of these pass.
     */
    private void redirectToMainIfNeeded() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if(LoginUtils.isChinaRegion(regionCodeText.getText().toString()) && !LoginUtils.checkPhone(phoneEdit, BindPhoneActivity.this))
            return;

        if (TextUtils.isEmpty(vcodeEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        if(!protocolCheckBox.isChecked()) {
            TopTip.Param param = new TopTip.Param();
            param.message = getString(R.string.sign_up_read_service_agreement_and_privacy_statement);
            param.pin = true;
            TopTip.show(this, param);
            return;
        }
        bindPhone();
    }

    /**
     * Builds the bind command from the current fields and userId. With no region picked, null is
     * passed to LoginUtils.getRegionCode. Id 2 routes the callbacks to the bind branches.
     */
    private void bindPhone() {
        BindPhoneCommand cmd = new BindPhoneCommand();
        cmd.setPhone(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(regionCode==null?null:regionCode.getCode()));
        cmd.setVerificationCode(vcodeEdit.getText().toString());
        cmd.setUserId(userId);

        BindPhoneRequest request = new BindPhoneRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Starts the countdown before sending, so the button locks at once. vcodeSent is set after the
     * request is issued, and onRestError clears it if request id 1 fails.
     */
    private void resetVcodeCountdown() {
        startVcodeCountdown();
        VerificationCodeForBindPhoneCommand cmd = new VerificationCodeForBindPhoneCommand();
        cmd.setPhone(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(regionCode==null?null:regionCode.getCode()));
        cmd.setUserId(userId);

        VerificationCodeForBindPhoneRequest request = new VerificationCodeForBindPhoneRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
        vcodeSent = true;
    }

    private void startVcodeCountdown() {
        // Clears any previously typed code, which also drops the confirm button to state 0 through
        // vcodeTextWatcher.
        vcodeEdit.setText("");
        vcodeSendTime = System.currentTimeMillis();
        refreshVcodeCountdown();
    }

    /**
     * A failure of id 1 ends the countdown at once: vcodeSendTime 0 makes the remaining time
     * negative, and vcodeSent false restores the get-code text. A failure of id 2 calls offLine
     * and sets the confirm button back to state 1. Returns false in every case.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        if(request.getId() == 1) {
            vcodeSent = false;
            vcodeSendTime = 0;
            refreshVcodeCountdown();
        } else if(request.getId() == 2) {
            LogonHelper.offLine(this);
            confirmButton.updateState(1);
        }
        return false;
    }

    /**
     * Id 1 shows which number the code went to, id 2 completes the bind, and id 3 caches the
     * agreement URLs and opens the requested one.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        if (request.getId() == 1) {
            ToastManager.showToastLong(this,
                    getString(R.string.vcode_has_send_to,
                            LoginUtils.getPhoneWithRegionCode(regionCode==null?null:regionCode.getRegionCode(),
                                    regionCode==null?null:regionCode.getCode(),
                                    phoneEdit.getText().toString(),
                                    TaltevoApp.getBaseConfig().isSupportForeignPhone())));

        } else if (request.getId() == 2) {
            confirmButton.updateState(1);
            // Posts LogonEvent state 3, the same state on which onLogonEvent finishes this screen.
            EventBus.getDefault().post(new LogonEvent(3));
            SystemInfoResponse systemInfo = UserSystemInfoMMKV.getUserSystemInfo();
            //更新本地保存的协议版本号
            UserSystemInfoMMKV.updateLocalPrivacyProtocolVersion(
                    UserSystemInfoMMKV.getRemotePrivacyProtocolVersion(systemInfo));
            UserSystemInfoMMKV.updateLocalServiceProtocolVersion(
                    UserSystemInfoMMKV.getRemoteServiceProtocolVersion(systemInfo));

            // For tourists, the app's launch intent is started in a new, cleared task, carrying
            // the router and a flag asking for the verify dialog. This path does not call finish,
            // because clearing the task removes this screen. Other users go to MainActivity and
            // this screen finishes.
            if(fromTourist) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
                intent.putExtra("key_show_verify_dialog", true);
                startActivity(intent);
            } else {
                MainActivity.actionActivityBySignUp(this, logonRouter);
                finish();
            }

        } else if (request.getId() == 3){
            // Id 3 is only created in requestServiceAgreement, so the cast matches the request
            // type.
            GetAgreementProtocolRequest request1 = (GetAgreementProtocolRequest) request;
            protocolUrlResponse = request1.getProtocolUrlResponse();
            UrlHandler.redirect(this, request1.getUrl());
        }
        return true;
    }

    /**
     * While the bind runs, the confirm button shows state 2 instead of a dialog; the other
     * requests use the waiting dialog. DONE and QUIT both restore whichever of the two was used.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                if(request.getId() != 2)
                    showWaitingDialog();
                else
                    confirmButton.updateState(2);
                break;

            case DONE:
            case QUIT:
                if (request.getId() == 2)
                    confirmButton.updateState(1);
                else
                    hideProgress();
                break;

            default:
                break;
        }
    }

    /**
     * Finishes this screen, on the main thread, when a LogonEvent with state 3 arrives and the
     * screen is not already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (null == event) {
            return;
        }
        if (3 == event.state
                && !isFinishing()) {
            finish();
        }
    }
    //初始化复选框，包括服务协议和隐私协议
    private void initProtocolCheckBox() {
        protocolCheckBox = (LinkCheckBox)findViewById(R.id.tv_protocol);
        protocolCheckBox.setCompoundDrawables(LogonColorUtils.getProtocolCheckDrawable(this),
                null, null, null);
        protocolCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract)));
        protocolCheckBox.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
        protocolCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent)); // prevent TextView change background when highlight
        // Html.fromHtml turns the links in the agreement string into URLSpans. Each one is copied
        // onto a fresh builder as a ProtocolUrlSpan over the same range, and the original spans
        // are cleared so clicks reach ProtocolUrlSpan alone.
        CharSequence text = protocolCheckBox.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) protocolCheckBox.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            protocolCheckBox.setText(style);
        }
    }

    /**
     * Agreement link span. It keeps the link's href as a type key that is passed to
     * GetAgreementProtocolRequest rather than opened directly.
     */
    private class ProtocolUrlSpan extends ClickableSpan {
        private String url;

        public ProtocolUrlSpan(String url) {
            this.url = url;
        }

        /**
         * Uses the cached response when there is one. Otherwise it sends request id 3, whose
         * completion caches the response and opens the link, so later clicks reuse the cache.
         */
        @Override
        public void onClick(View widget) {
            if(protocolUrlResponse != null) {
                UrlHandler.redirect(BindPhoneActivity.this,
                        GetAgreementProtocolRequest.getProtocolUrl(protocolUrlResponse, url));
            } else {
                requestServiceAgreement(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.logon_protocol_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Requests the agreement URLs for the app's namespace. The type argument is the clicked link's
     * href.
     */
    private void requestServiceAgreement(String type) {
        ServiceAgreementCommand cmd = new ServiceAgreementCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(this, cmd, type);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
