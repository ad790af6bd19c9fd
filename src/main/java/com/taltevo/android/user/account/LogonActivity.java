/*
 * Runs the sign-in screen. A privacy-consent and phone-permission gate comes first; after it, an
 * already logged-in user is forwarded to the main, smart card or NFC flow, and anyone else gets
 * the phone/password form. Button clicks go through one MildClickListener that validates input,
 * checks the agreement box and sends a logon request, or starts WeChat auth, sign-up, password
 * reset or country selection. Each network call carries an id (1 logon, 2 WeChat callback, 3
 * register settings, 4 agreement URLs), and this activity is the RestCallback for all of them, so
 * the three callbacks branch on that id. WeChat results arrive as a local broadcast that turns the
 * auth code into request 2, while fromTourist, logonRouter and the cached protocol URLs decide
 * where a finished request leads.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.ads.Ads;
import com.taltevo.android.ads.AdsRepo;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.license.LicenseExpireEvent;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogoffEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.guide.GuideConfig;
import com.taltevo.android.guide.ZlGuide;
import com.taltevo.android.push.PushNotification;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.router.RouterCallback;
import com.taltevo.android.sdk.share.tencent.wxapi.WXApi;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.services.SyncActivityService;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.rest.GetUserRegisterSettingRequest;
import com.taltevo.android.user.account.rest.WxAuthCallbackByAppRequest;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.card.CardPreferences;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.user.GetUserRegisterSettingCommand;
import com.taltevo.rest.user.GetUserRegisterSettingResponse;
import com.taltevo.rest.user.GetUserRegisterSettingRestResponse;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.user.CheckWxAuthIsBindPhoneResponse;
import com.taltevo.rest.user.user.CheckWxAuthIsBindPhoneRestResponse;
import com.taltevo.rest.user.user.WxAuthBindPhoneType;
import com.taltevo.rest.user.user.WxAuthCallBackCommand;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as RestCallback for every request it builds and as the PermissionListener that
 * PermissionUtils reports the phone permission result to.
 */
@Router("login/index")
public class LogonActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener {

    private boolean fromTourist = false;    //是不是游客身份进来的
    /**
     * Starts true, so launch ads run unless the starting intent explicitly carries
     * KEY_SHOW_LAUNCHAD; both static launchers set it false.
     */
    private boolean showLaunchAd = true;
    private int logoClickCount;
    private ImageView closeImage, logoImage;
    private TextView hangoutText, wxLogonText, regionCodeText;
    private EditText phoneEdit, passwordEdit;
    private LinkCheckBox protocolCheckBox;
    private SubmitButton signInButton;
    private SeePasswordToggleView passwordToggleView;
    /**
     * Begins as the cached phone region and is replaced by the country picker's result; its code
     * goes into the logon command.
     */
    private RegionCodeDTO regionCode;
    public static final String KEY_SHOW_LAUNCHAD = "key_show_launchad";
    public static final String KEY_LOGON_ROUTER = "key_logon_router";
    /**
     * Passed on to the main screen, to the relaunch intent or to sign-up after success; null when
     * the launcher supplied none.
     */
    private String logonRouter;

    /**
     * Empty until the first request 4 completes; after that ProtocolUrlSpan resolves links from it
     * without asking the server again.
     */
    private GetProtocolUrlResponse protocolUrlResponse;         //服务协议网址

    /**
     * Attached to the window in initViews and used by the logo-click trigger in handleLogoClick.
     */
    private ExplosionField explosionField;

    /**
     * Posts LogoffEvent first, then opens this screen as a new task that clears the existing one,
     * with launch ads turned off.
     */
    public static void actionActivity(Context context, String logonRouter) {
        EventBus.getDefault().post(new LogoffEvent());

        Intent intent = new Intent(context, LogonActivity.class);
        intent.putExtra(KEY_SHOW_LAUNCHAD, false);
        intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context) {
        actionActivity(context, null);
    }

    /**
     * 游客登录
     * @param context
     * @param logonRouter  登录跳转路由
     */
    public static void fromTourist(Context context, String logonRouter) {
        // Unlike actionActivity, this keeps the current task and posts no logoff event, so the
        // close button can return to the previous screen; a null context is ignored.
        if (context == null)
            return;
        Intent intent = new Intent(context, LogonActivity.class);
        intent.putExtra("key_from_tourist", true);
        intent.putExtra(KEY_SHOW_LAUNCHAD, false);
        intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
        context.startActivity(intent);
    }

    public static void fromTourist(Context context) {
        fromTourist(context, null);
    }

    /**
     * Debug builds only: when a phone number is typed and the password field is empty, fills in a
     * fixed password so the validation that follows can pass.
     */
    private void fillDebugPassword() {
        if (!StaticUtils.isDebuggable()) {
            return;
        }

        if (Utils.isNullString(phoneEdit.getText().toString())) {
            return;
        }

        if (!Utils.isNullString(passwordEdit.getText().toString())) {
            return;
        }
        passwordEdit.setText("123456");
    }

    /**
     * Needs initViews to have run first, because the edit texts it attaches the watcher to are
     * looked up there. The WeChat receiver registered at the end is removed in onDestroy.
     */
    private void bindListeners() {
        setClickListener(R.id.iv_close);
        setClickListener(R.id.layout_region_code);
        setClickListener(R.id.btn_sign_in);
        setClickListener(R.id.tv_password_forgetten);
        setClickListener(R.id.tv_regist);
        setClickListener(R.id.tv_hangout);
        setClickListener(R.id.tv_wx_logon);
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        findViewById(R.id.img_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogoClick(v);
            }
        });
        findViewById(R.id.tv_copyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogoClick(v);
            }
        });
        //监听微信回调action
        LocalBroadcastManager.getInstance(this).registerReceiver(wxCallbackReceiver, new IntentFilter(EHAction.EH_LOCAL_ACTION_WX_CALLBACK));
    }

    // 连续点击多次后打开开发者选项
    private void handleLogoClick(View v) {
        // Example: taps one to five raise the count to 5; the sixth makes it 6, which exceeds 5,
        // so the count resets and the view explodes before developer options open.
        logoClickCount++;
        if (logoClickCount > 5) {
            logoClickCount = 0;
            explosionField.explode(v, () -> DeveloperOptionsActivity.action(LogonActivity.this));
        }
    }

    /**
     * Starts the sync service and clears push notifications, then takes one of three routes: the
     * guide flow, forwarding a logged-in user, or building the login form.
     */
    private void initData() {
        SyncActivityService.startService(this, "logon");
        //取消push通知
        PushNotification.getInstance(ModuleApplication.getContext()).cancelNotification();
        // When ZlGuide reports guided, the guide config is loaded; if a guide is also supported
        // here, initData stops without setting any layout.
        if (ZlGuide.isGuided()) {
            new GuideConfig(this, "cfg/guide.json");
            if (ZlGuide.isGuideSupported(this)) {
                return;
            }
            // A non-empty assets/guidance folder opens the guidance screen and closes this one; a
            // null or empty listing calls ZlGuide.setGuided() and continues to the login checks.
            try {
                String[] list = getAssets().list("guidance");
                if (list != null && list.length > 0) {
                    AppGuidanceActivity.actionActivity(this);
                    finish();
                    return;
                } else {
                    ZlGuide.setGuided();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A logged-in user never gets the form: NFC intents go to the main screen with their
        // action, and other intents pass their data and extras along.
        if (LogonHelper.isLoggedIn()) {
            Intent intent = getIntent();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                ELog.e("LogonActivity nfc", intent.getAction());
                MainActivity.actionActivity(this, intent.getAction(), intent.getData(), intent.getExtras());
                finish();
            } else {
                // With card auto-open, the smart card screen opens with backToMain set, and this
                // activity is not finished here.
                if (CardPreferences.isAutoOpen()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("backToMain", true);
                    SmartCardActivity.actionActivity(this, bundle);
                } else {
                    MainActivity.actionActivity(this, intent.getData(), intent.getExtras());
                    finish();
                }
            }
        } else {
            // Order matters: parseArguments sets fromTourist before initViews reads it for
            // visibility, and bindListeners needs the views that initViews looks up.
            setContentView(R.layout.activity_account_sign_in);

            ImmersionBar.hideStatusBar(getWindow());

            parseArguments();
            initViews();
            bindListeners();
            // Visitors arriving from the tourist flow skip both the message-client setting and the
            // launch ads.
            if (!fromTourist) {
                setConnectMessageClientOnResume(false);
                if(showLaunchAd){
                    setupActionBar();
                }
            }
        }
    }

    private void initViews() {

        explosionField = ExplosionField.attach2Window(this);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        // Shown only for tourist entry, since fromTourist launches keep the previous task to
        // return to.
        closeImage.setVisibility(fromTourist ? View.VISIBLE : View.GONE);
        Drawable drawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_logon_back_btn_normal), ContextCompat.getColor(this, R.color.logon_back_icon_color));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        closeImage.setBackground(drawable);

        logoImage = (ImageView) findViewById(R.id.img_logo);
        // Looked up by name at runtime; getIdentifier returns 0 when no such drawable exists, and
        // then the layout's own logo stays.
        int id = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if (id != 0) {
            logoImage.setImageResource(id);
        }
        hangoutText = (TextView) findViewById(R.id.tv_hangout);
        // Always hidden for that namespace; otherwise hidden only for tourist entry.
        if (NamespaceHelper.isZhiHuiRongJiang()) {
            hangoutText.setVisibility(View.GONE);
        } else {
            hangoutText.setVisibility(fromTourist ? View.GONE : View.VISIBLE);
        }
        drawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.logon_visitor_next_white_botton), ContextCompat.getColor(this, R.color.logon_hangout_text_color));
        // setCompoundDrawables draws nothing without bounds, so each tinted drawable is first
        // given its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hangoutText.setCompoundDrawables(null, null, drawable, null);

        wxLogonText = (TextView) findViewById(R.id.tv_wx_logon);
        wxLogonText.setVisibility(WXApi.isShowWechatLogin(this) ? View.VISIBLE : View.GONE);

        drawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.logon_wechant_white_icon), ContextCompat.getColor(this, R.color.logon_wx_text_color));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        wxLogonText.setCompoundDrawables(drawable, null, null, null);

        regionCodeText = (TextView) findViewById(R.id.tv_region_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        protocolCheckBox = (LinkCheckBox) findViewById(R.id.tv_protocol);
        signInButton = (SubmitButton) findViewById(R.id.btn_sign_in);
        passwordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        passwordToggleView.setEditText(passwordEdit);

        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        ((TextView) findViewById(R.id.tv_copyright)).setText(Vendor.copyright());

        // A cached account pre-fills the phone field and moves focus to the password field.
        String account = UserInfoCache.getAccount();
        if (!TextUtils.isEmpty(account)) {
            phoneEdit.setText(account);
            phoneEdit.clearFocus();
            passwordEdit.requestFocus();
        }
        // The region label comes from the cached phone region code, wrapped in a fresh
        // RegionCodeDTO.
        int regionCode = UserInfoCache.getPhoneRegion();
        this.regionCode = new RegionCodeDTO();
        this.regionCode.setCode(regionCode);
        this.regionCodeText.setText(LoginUtils.getRegionCodeDisplay(this.regionCode == null ? null : this.regionCode.getRegionCode(), this.regionCode == null ? null : this.regionCode.getCode()));
        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone), TaltevoApp.getBaseConfig().isSupportForeignPhone());

        // Needed here because the cached account was set before the text watcher exists; later
        // edits reach updateSignInState through textWatcher.
        updateSignInState();
        setupProtocolText();
    }

    /**
     * Only afterTextChanged does work: every edit of either field recomputes the sign-in button
     * state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSignInState();
        }
    };

    /**
     * Html.fromHtml turns the agreement string's anchors into URLSpans, which are swapped for
     * ProtocolUrlSpans so that clicks go through the agreement lookup instead of opening the raw
     * href.
     */
    private void setupProtocolText() {
        protocolCheckBox = (LinkCheckBox) findViewById(R.id.tv_protocol);
        protocolCheckBox.setCompoundDrawables(LogonColorUtils.getProtocolCheckDrawable(this), null, null, null);
        protocolCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract)));
        protocolCheckBox.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
        protocolCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent));

        CharSequence text = protocolCheckBox.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) protocolCheckBox.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder keeps the text, but clearSpans drops every span, including the original
            // URLSpans; each ProtocolUrlSpan added below takes the start and end of the span it
            // replaces.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                style.setSpan(new ProtocolUrlSpan(url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            protocolCheckBox.setText(style);
        }
    }

    /**
     * Builds the logon command from the form, the device id, the namespace and the selected
     * region, then sends it as request 1.
     */
    private void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(phoneEdit.getText().toString());
        // The password is sent as its SHA-256 digest rather than as typed.
        cmd.setPassword(EncryptUtils.digestSHA256(passwordEdit.getText().toString()));
        cmd.setDeviceIdentifier(AppMMKV.getDeviceID(this));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setRegionCode(LoginUtils.getRegionCode(this.regionCode == null ? null : this.regionCode.getCode()));

        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);
        // Id 1 is how onRestComplete, onRestError and onRestStateChanged recognise the logon
        // request.
        request.setId(1);
        // When call() returns a call object, it is marked to ignore history before execution.
        executeRequest(request.call() != null ? request.call().setIgnoreHistory(true) : null);
    }

    /**
     * Opens WeChat's authorization screen; the result comes back later through wxCallbackReceiver,
     * not as a return value.
     */
    private void startWechatAuth() {
        // send oauth request
        IWXAPI api = WXApi.getInstance(this);
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for an auth code covering the user's basic
        // profile; the state value is returned with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_app";
        if (api != null) {
            api.sendReq(req);
        }
    }

    /**
     * Request code matched in onActivityResult for the country picker result.
     */
    private static final int REQUEST_CODE_SELECT_COUNTRY = 101;

    /**
     * Form validation for sign-in: returns false and shows a toast or the phone check's own
     * feedback on the first failing rule, and returns true only when every rule passes.
     */
    private boolean isWindowTranslucent() {

        fillDebugPassword();

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return false;
        } else if (LoginUtils.isChinaRegion(regionCodeText.getText().toString()) && !LoginUtils.checkPhone(phoneEdit, this)) {
            return false;
        } else if (TextUtils.isEmpty(passwordEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_COUNTRY:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    String json = data.getStringExtra("region_json");
                    // The picker returns the region as JSON; the parsed object replaces
                    // regionCode, so the next logon sends its code, and the label shows its region
                    // code.
                    regionCode = GsonHelper.fromJson(json, RegionCodeDTO.class);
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
        // The EXIT auth event is posted on every back press, even when the activity is already
        // finishing and super is skipped.
        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
        if (isFinishing()) {
            //no op
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both non-dialog branches end in fixLocaleOnNougat; after the dialog, agreeing continues
        // the same way and declining finishes the activity.
        super.onCreate(savedInstanceState);

        /*
            未同意过隐私声明且没有缓存过帐号的新用户，需要先看到隐私声明。
         */
        if (AppMMKV.mMMKV.decodeBool("agree_privacy_statement", false)) {
            fixLocaleOnNougat();
        } else if (Utils.isNullString(UserInfoCache.getAccount())) {
            showPrivacyDialog();
        } else {
            fixLocaleOnNougat();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in bindListeners.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCallbackReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (event == null)
            return;

        // State 3 is the value posted after a successful logon or WeChat bind; on receipt the
        // screen closes unless it is already finishing.
        if (3 == event.state) {
            if (!isFinishing())
                finish();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A refusal does not block the screen: setup continues without setting the IMEI as device
        // id.
        initData();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Re-checks the permission; only when it is held is the IMEI handed to VolleyTrigger as
        // device id, otherwise the request is made again.
        if (PermissionUtils.hasPermissionForPhone(this)) {
            VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
            initData();
        } else {
            requestPhonePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils handles the result, the base class implementation is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
        case 1://登录
            // Success is judged by the session state LogonHelper reports, not by the response
            // body; no session means a failure toast and no navigation.
            if (!LogonHelper.isLoggedIn()) {
                ToastManager.show(this, R.string.sign_in_failed);
                return true;
            }
            signInButton.updateState(1);

            // Posting state 3 lets open screens react to the new login, and this activity's
            // onLogonEvent closes it.
            EventBus.getDefault().post(new LogonEvent(3));

            // A tourist relaunches the app's launch intent in a cleared task carrying logonRouter;
            // everyone else goes to the main screen by logon route, and this screen finishes.
            if (fromTourist) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
                startActivity(intent);
            } else {
                MainActivity.actionByLogon(LogonActivity.this, logonRouter);
                finish();
            }
            break;
        case 2://微信授权callback
            ToastManager.show(LogonActivity.this, R.string.wx_auth_suc);
            // Sets the initial_failed flag in MMKV on every successful WeChat callback, before the
            // bind type is checked.
            AppMMKV.mMMKV.encode("initial_failed", true);
            CheckWxAuthIsBindPhoneResponse checkWxAuthIsBindPhoneResponse = ((CheckWxAuthIsBindPhoneRestResponse)response).getResponse();
            // BIND means the WeChat account already has a phone, so it ends exactly like a
            // password logon; any other type passes the uid and fromTourist to BindPhoneActivity
            // and keeps this screen open.
            if(WxAuthBindPhoneType.fromCode(checkWxAuthIsBindPhoneResponse.getBindType())==WxAuthBindPhoneType.BIND){
                if (!LogonHelper.isLoggedIn()) {
                    ToastManager.show(this, R.string.sign_in_failed);
                    return true;
                }
                EventBus.getDefault().post(new LogonEvent(3));

                if (fromTourist) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(KEY_LOGON_ROUTER, logonRouter);
                    startActivity(intent);
                } else {
                    MainActivity.actionByLogon(LogonActivity.this, logonRouter);
                    finish();
                }
            }else{
                BindPhoneActivity.actionActivity(LogonActivity.this, checkWxAuthIsBindPhoneResponse.getUid(),fromTourist);
            }
            break;

            case 3:
                // The from value was set in requestRegisterSetting: 0 opens sign-up and 1 opens
                // password reset, both given the server's password regex and notice text. A null
                // response or any other value does nothing.
                GetUserRegisterSettingResponse getUserRegisterSettingResponse = ((GetUserRegisterSettingRestResponse)response).getResponse();
                if (getUserRegisterSettingResponse != null) {
                    GetUserRegisterSettingRequest getUserRegisterSettingRequest = (GetUserRegisterSettingRequest)request;
                    switch (getUserRegisterSettingRequest.getFrom()) {
                        case 0:
                            SignUpActivity.actionActivity(LogonActivity.this, getUserRegisterSettingResponse.getPasswordRegex(), getUserRegisterSettingResponse.getPasswordNoticeMsg(), logonRouter);
                            break;
                        case 1:
                            PasswordForgottenActivity.actionActivity(LogonActivity.this, getUserRegisterSettingResponse.getPasswordRegex(), getUserRegisterSettingResponse.getPasswordNoticeMsg());
                            break;
                    }

                }

                break;

            case 4:
                // Caches the protocol URLs for later ProtocolUrlSpan clicks and opens the URL this
                // request was made for.
                GetAgreementProtocolRequest getAgreementProtocolRequest = (GetAgreementProtocolRequest)request;
                protocolUrlResponse = getAgreementProtocolRequest.getProtocolUrlResponse();
                UrlHandler.redirect(LogonActivity.this, getAgreementProtocolRequest.getUrl());
                break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
        case 1://登录
            LogonHelper.offLine(this);
            signInButton.updateState(1);
            break;
        case 2://微信授权callback
            LogonHelper.offLine(this);
            break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == 1) {
            switch (state) {
            case IDEL:
                signInButton.updateState(1);
                break;
            case RUNNING:
                signInButton.updateState(2);
                break;
            case DONE:
                signInButton.updateState(1);
                break;
            case QUIT:
                signInButton.updateState(1);
                break;
            }
        } else if (request.getId() == 2) {
            switch (state) {
            case IDEL:
                hideProgressDialog();
                break;
            case RUNNING:
                showProgress(getString(R.string.get_wx_auth));
                break;
            case DONE:
                hideProgressDialog();
                break;
            case QUIT:
                hideProgressDialog();
                break;
            }
        } else if (request.getId() == 3||request.getId() == 4) {
            switch (state) {
            case IDEL:
                hideProgress();
                break;
            case RUNNING:
                showProgress();
                break;
            case DONE:
                hideProgress();
                break;
            case QUIT:
                hideProgress();
                break;
            }
        }
    }

    /**授权过期*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLicenseExpire(LicenseExpireEvent event) {
        // Null events are ignored; otherwise the expiry hint is shown with the event's date.
        if (event == null)
            return;

        TaltevoApp.showLicenseExpiredHint(event.expireDate);
    }
    /**
     * Runs on the app thread pool: when Ads returns a repo, its route is opened with a callback,
     * and the ads preload route is opened in every case.
     */
    private void setupActionBar() {
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                AdsRepo adsRepo = Ads.get(LogonActivity.this);
                if (adsRepo != null) {
                    com.taltevo.android.router.Router.open(adsRepo.route, new RouterCallback() {
                        @Override
                        public void beforeOpen(Context context, Uri uri) {

                        }

                        @Override
                        public void afterOpen(Context context, Uri uri) {
                            // Only an Activity context can cancel the transition animation; other
                            // contexts keep the default.
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        }

                        @Override
                        public void notFound(Context context, Uri uri) {

                        }

                        @Override
                        public void error(Context context, Uri uri, Throwable e) {

                        }
                    });
                }

                com.taltevo.android.router.Router.open(LogonActivity.this, "zl://internal/ads/preload");
                return null;
            }
        });
    }


    /**
     * Replaces URLSpan in the agreement and privacy texts so that clicks resolve the agreement URL
     * through the server response.
     */
    private class ProtocolUrlSpan extends ClickableSpan {

        private String url;
        /**
         * Defaults to the logon protocol color; the two-argument constructor lets the privacy
         * dialog use the link color.
         */
        private @ColorInt int color = ContextCompat.getColor(LogonActivity.this, R.color.logon_protocol_text_color);

        public ProtocolUrlSpan(String url) {
            this.url = url;
        }

        public ProtocolUrlSpan(String url, @ColorInt int color){
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            // With URLs cached from an earlier request 4, the link opens at once; otherwise
            // request 4 fetches them, and onRestComplete opens the link when it returns.
            if (protocolUrlResponse != null) {
                UrlHandler.redirect(LogonActivity.this, GetAgreementProtocolRequest.getProtocolUrl(protocolUrlResponse, url));
            } else {
                requestAgreementProtocol(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the text in the span's own color with an underline, in place of the default
            // link style.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    private void requestPhonePermission() {
        // Does nothing if the permission is already held; otherwise asks with request code 3 and
        // passes initData as the callback.
        if (!PermissionUtils.hasPermissionForPhone(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_PHONE_STATE, new int[]{3}, 3, () -> {
                initData();
            });
        }
    }

    private void setClickListener(int id) {
        // Every button bound here shares the single mildClickListener, which branches on the view
        // id.
        findViewById(id).setOnClickListener(this.mildClickListener);
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.iv_close) {
                finish();
            } else if (v.getId() == R.id.layout_region_code) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(LogonActivity.this, REQUEST_CODE_SELECT_COUNTRY);
            } else if (v.getId() == R.id.btn_sign_in) {
                //同意服务协议，
                hideSoftInputFromWindow();
                // Input is validated before the agreement box, so empty fields are reported first;
                // an unchecked box shows a pinned TopTip and blocks logon.
                if (!isWindowTranslucent()) {
                    return;
                }
                if (!protocolCheckBox.isChecked()) {
                    TopTip.Param param = new TopTip.Param();
                    param.message = getResources().getString(R.string.sign_up_read_service_agreement_and_privacy_statement);
                    param.pin = true;
                    TopTip.show(LogonActivity.this, param);
                    return;
                }

                logon();
            } else if (v.getId() == R.id.tv_password_forgetten) {

                // Sign-up and password reset both fetch register settings first; the 1 or 0 tag
                // tells onRestComplete which screen to open.
                requestRegisterSetting(1);

            } else if (v.getId() == R.id.tv_regist) {


                requestRegisterSetting(0);
            } else if (v.getId() == R.id.tv_hangout) {
                // Opens the main screen without logging in, and leaves this screen in place.
                MainActivity.actionActivity(LogonActivity.this);
            } else if (v.getId() == R.id.tv_wx_logon) {
                startWechatAuth();
            }
        }
    };

    private void requestAgreementProtocol(String url) {
        // Namespace-scoped agreement lookup sent as request 4; the url is kept on the request so
        // onRestComplete can redirect to it.
        ServiceAgreementCommand cmd = new ServiceAgreementCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(this, cmd, url);
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    /**
     * Receives the WeChat auth result relayed as a local broadcast; it is registered only on the
     * path that builds the login form.
     */
    private BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            //防止在启动时程序在未初始时就收到绑定时结果广播。
            if(wxLogonText==null){
                return;
            }
            // Handling is deferred 100 ms through the text view's handler, then dropped unless the
            // activity is in the foreground.
            wxLogonText.postDelayed(() -> {
                if(intent!=null&&!TextUtils.isEmpty(intent.getAction())){
                    if(intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WX_CALLBACK)){
                        if(!isForeground()){
                            return;
                        }
                        // A missing error code defaults to -2 and is treated as a cancel; 0
                        // carries the auth code, and any other code shows the failure toast.
                        int errCode = intent.getIntExtra("_wxapi_baseresp_errcode",-2);
                        switch (errCode){
                            case 0:
                                String code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                                handleWxCode(code);
                                break;
                            case -2:
                                ToastManager.show(LogonActivity.this, R.string.sign_in_authorization_cancel);
                                break;
                            default:
                                ToastManager.show(LogonActivity.this, R.string.sign_in_authorization_failed);
                                break;
                        }
                    }
                }
            }, 100);
        }
    };
    /**
     * Exchanges the WeChat auth code for a session as request 2, also sending the namespace,
     * WeChat app id, device id and push identity.
     */
    private void handleWxCode(String code){
        WxAuthCallBackCommand command = new WxAuthCallBackCommand();
        command.setCode(code);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setAppId(StaticUtils.getAppIdWechat());
        command.setDeviceIdentifier(AppMMKV.getDeviceID(LogonActivity.this));
        command.setPusherIdentify(PushPreferences.getPushIdentify());
        WxAuthCallbackByAppRequest request = new WxAuthCallbackByAppRequest(LogonActivity.this, command);
        request.setRestCallback(LogonActivity.this);
        request.setId(2);
        executeRequest(request.call());
    }
    /**
     * The from tag travels on the request and is read back in onRestComplete case 3 to choose
     * sign-up (0) or password reset (1).
     */
    private void requestRegisterSetting(int from){
        GetUserRegisterSettingCommand cmd = new GetUserRegisterSettingCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetUserRegisterSettingRequest request = new GetUserRegisterSettingRequest(LogonActivity.this, cmd,from);
        request.setRestCallback(LogonActivity.this);
        request.setId(3);
        executeRequest(request.call());
    }

    private void updateSignInState() {
        // Release builds only: state 0 while either field is missing or empty, 1 when both have
        // text; debug builds leave the button alone so fillDebugPassword can supply the password
        // at submit time.
        if (!StaticUtils.isDebuggable()) {
            if (phoneEdit == null || Utils.isNullString(phoneEdit.getText().toString()) || passwordEdit == null || Utils.isNullString(passwordEdit.getText().toString())) {
                signInButton.updateState(0);
            } else {
                signInButton.updateState(1);
            }
        }
    }

    /**
     * 位置：启动APP首次进入登录页面
     * 场景：没有缓存过帐号且未同意过隐私声明的用户。
     */
    private void showPrivacyDialog(){
        // Agree persists the consent flag, so onCreate skips this dialog later, then continues to
        // the permission gate; disagree closes the screen.
        View view = getLayoutInflater().inflate(R.layout.dialog_privacy_statement, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.warm_prompt)
                .setView(view)
                .setNegativeButton(R.string.disagree, (dialog, which) -> finish())
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    AppMMKV.mMMKV.encode("agree_privacy_statement", true);

                    fixLocaleOnNougat();
                })
                .create().show();

        // Links in the hint are rewritten as in setupProtocolText, but with the link color; the
        // text is set after show() on the view the dialog already holds.
        TextView hintTextView = (TextView) view.findViewById(R.id.tv_hint);
        hintTextView.setText(Html.fromHtml(getString(R.string.privacy_statement_dialog_hint)));
        hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hintTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        CharSequence text = hintTextView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) hintTextView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                style.setSpan(new ProtocolUrlSpan(url.getURL(), ContextCompat.getColor(LogonActivity.this, R.color.sdk_color_link)),
                        sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            hintTextView.setText(style);
        }
    }

    private void parseArguments(){
        if(getIntent()!=null){
            // Must run before initViews, which reads fromTourist to set the close and hangout
            // visibility.
            fromTourist = getIntent().getBooleanExtra("key_from_tourist", false);
            if(getIntent().hasExtra(KEY_SHOW_LAUNCHAD)){
                // Read only when present, so the default true survives launches that omit the
                // extra.
                showLaunchAd = getIntent().getBooleanExtra(KEY_SHOW_LAUNCHAD, false);
            }
            logonRouter = getIntent().getStringExtra(KEY_LOGON_ROUTER);
        }
    }

    private void fixLocaleOnNougat(){
        // Gates initData on the phone permission: if it is held, initData runs directly; if not,
        // requestPhonePermission asks, and both of its result callbacks end in initData.
        if (PermissionUtils.hasPermissionForPhone(this)) {
            initData();
        } else {
            requestPhonePermission();
        }
    }
}
