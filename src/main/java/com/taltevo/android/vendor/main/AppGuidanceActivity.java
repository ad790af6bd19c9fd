/*
 * Shows a swipeable set of guide images read from the app's assets. On the last page it shows a
 * sign-in panel with phone/password logon, WeChat authorization, sign-up, password recovery and a
 * guest entry. onCreate loads the image list first; if the list is empty it hands off to
 * LogonActivity and finishes before any view is bound, so the view code can rely on guidanceImages
 * and the fields being set. Each server call is tagged with an id (1 logon, 2 WeChat callback, 3
 * register settings, 4 agreement URLs), and the three RestCallback methods branch on that id to
 * drive the button, the progress UI and navigation. WeChat replies arrive as a local broadcast and
 * are turned into the id-2 request.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.guide.ZlGuide;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.share.tencent.wxapi.WXApi;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.BindPhoneActivity;
import com.taltevo.android.user.account.ChoiceCountryAndRegionActivity;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.LogonColorUtils;
import com.taltevo.android.user.account.PasswordForgottenActivity;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.user.account.rest.GetUserRegisterSettingRequest;
import com.taltevo.android.user.account.rest.WxAuthCallbackByAppRequest;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.AuthorizationState;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制 App 引导页：
 * 资源目录 assets/guidance
 */
public class AppGuidanceActivity extends BaseFragmentActivity implements RestCallback {
    public static final String ASSETS_GUIDANCE_DIR = "guidance";
    private ViewPager pager;
    private ImageView logoView;
    /**
     * Sign-in panel. It stays hidden on earlier pages and fades in once the last page is selected,
     * or right at start when there is only one image.
     */
    private View optionsLayout;
    private TextView regionCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private SeePasswordToggleView passwordToggle;
    private SubmitButton submitButton;
    /**
     * Also serves as the Handler host for the delayed work in wxCallbackReceiver, which returns
     * early while this is still null.
     */
    private TextView wxLogonView;

    /**
     * Starts the activity with no extras; onCreate rebuilds all state from the assets and the app
     * config.
     */
    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppGuidanceActivity.class));
    }

    /**
     * Takes the place of each URLSpan in the agreement text, so a tap goes through the agreement
     * service instead of opening the raw href. The href is kept as a key that
     * GetAgreementProtocolRequest.getProtocolUrl resolves against the cached response.
     */
    private class ProtocolUrlSpan extends ClickableSpan {
        @ColorInt
        private int color = ContextCompat.getColor(AppGuidanceActivity.this, R.color.logon_protocol_text_color);
        private String url;

        public ProtocolUrlSpan(String url) {
            this.url = url;
        }

        public ProtocolUrlSpan(String url, @ColorInt int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {

            // The first tap fetches the agreement URLs as request id 4, and the page opens when
            // that response arrives. Later taps reuse the cached protocolResponse and redirect at
            // once.
            if (null != protocolResponse) {
                UrlHandler.redirect(AppGuidanceActivity.this, GetAgreementProtocolRequest.getProtocolUrl(protocolResponse, url));
            } else {
                requestServiceAgreement(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    private LinkCheckBox protocolCheckBox;
    private RegionCodeDTO regionCode;
    /**
     * Filled only by the id-4 response, so it is null until the first agreement-link request
     * completes.
     */
    private GetProtocolUrlResponse protocolResponse;
    /**
     * Holds one URI per asset file, in listing order. It stays null when the asset listing throws
     * or returns no entries.
     */
    private Uri[] guidanceImages;
    private ExplosionField explosionField;
    /**
     * Runs the delayed fade-in of the options panel. Pending posts are removed whenever the panel
     * is hidden.
     */
    private final Handler optionsHandler = new Handler(Looper.getMainLooper());

    /**
     * One listener for all the panel's buttons, which branches on the view id; bindListeners
     * attaches it to each button.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.btn_sign_in) {
                // validate
                if (!validateInputs()) {
                    return;
                }

                // 隐藏小键盘
                if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The inputs are checked before the agreement box, so an empty phone or password
                // is reported first. While the box is unchecked, a pinned tip is shown and no
                // logon request is sent.
                if (!protocolCheckBox.isChecked()) {
                    TopTip.Param param = new TopTip.Param();
                    param.message = getResources().getString(R.string.sign_up_read_service_agreement_and_privacy_statement);
                    param.pin = true;
                    TopTip.show(AppGuidanceActivity.this, param);
                    return;
                }
                logon();
            } else if (view.getId() == R.id.tv_region_code) {
                // Request code 101 is matched in onActivityResult, which reads back the chosen
                // region.
                ChoiceCountryAndRegionActivity.actionActivityForResult(AppGuidanceActivity.this, 101);
            } else if (view.getId() == R.id.tv_password_forgetten) {
                // The from argument travels on the id-3 request: 1 leads to password recovery and
                // 0 to sign-up, each given the server's password regex and notice text.
                requestUserRegisterSettings(1);
            } else if (view.getId() == R.id.tv_regist) {
                requestUserRegisterSettings(0);
            } else if (view.getId() == R.id.tv_hangout) {
                MainActivity.actionActivity(AppGuidanceActivity.this);
            } else if (view.getId() == R.id.tv_wx_logon) {
                sendWxAuthRequest();
            }
        }

    };

    /**
     * Shared by both input fields, so any edit re-evaluates the submit button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    /**
     * Builds the logon command from the current inputs and sends it as request id 1.
     * onRestComplete and onRestError handle the outcome under that id, and onRestStateChanged
     * switches the button state while the request runs.
     */
    private void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(phoneEdit.getText().toString());
        // The command carries the SHA-256 digest of the typed password rather than the typed text.
        cmd.setPassword(EncryptUtils.digestSHA256(passwordEdit.getText().toString()));
        cmd.setDeviceIdentifier(AppMMKV.getDeviceID(this));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        // Until a region has been picked, regionCode is null and null is passed on to
        // LoginUtils.getRegionCode.
        cmd.setRegionCode(LoginUtils.getRegionCode(null == regionCode ? null : regionCode.getCode()));

        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Binds and styles the views. It must run after loadGuidanceImages, because it reads
     * guidanceImages.length and builds the pager adapter over that array.
     */
    private void initViews() {
        pager = findViewById(R.id.pager);
        logoView = findViewById(R.id.img_logo);
        // The logo is looked up by name at runtime. getIdentifier returns 0 when no drawable named
        // ic_account_launcher exists, and then the layout's own image stays.
        int logoRes = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if (0 != logoRes) {
            logoView.setImageResource(logoRes);
        }
        optionsLayout = findViewById(R.id.layout_options);

        // 额外增加 statusbar height 填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            optionsLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        optionsLayout.setVisibility(View.GONE);

        regionCodeView = (TextView) findViewById(R.id.tv_region_code);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        passwordToggle = findViewById(R.id.see_password_toggle_view);
        passwordToggle.setEditText(passwordEdit);
        submitButton = findViewById(R.id.btn_sign_in);
        TextView copyRightTv = (TextView) findViewById(R.id.tv_copyright);
        copyRightTv.setText(Vendor.copyright());

        // 游客身份体验
        TextView hangoutView = findViewById(R.id.tv_hangout);
        Drawable hangoutDrawable = ContextCompat.getDrawable(this, R.drawable.logon_visitor_next_white_botton);
        // The tinted drawable is the one displayed. setBounds is required because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without
        // bounds.
        hangoutDrawable = TintUtils.tintDrawable(hangoutDrawable, ContextCompat.getColor(this, R.color.logon_hangout_text_color));
        hangoutDrawable.setBounds(0, 0, hangoutDrawable.getMinimumWidth(), hangoutDrawable.getMinimumHeight());
        hangoutView.setCompoundDrawables(null, null, hangoutDrawable, null);

        // 微信登录入口
        wxLogonView = findViewById(R.id.tv_wx_logon);
        // The entry is hidden when WXApi.isShowWechatLogin reports false, but its icon is still
        // prepared below.
        wxLogonView.setVisibility(WXApi.isShowWechatLogin(this) ? View.VISIBLE : View.GONE);
        Drawable wxDrawable = ContextCompat.getDrawable(this, R.drawable.logon_wechant_white_icon);
        wxDrawable = TintUtils.tintDrawable(wxDrawable, ContextCompat.getColor(this, R.color.logon_wx_text_color));
        wxDrawable.setBounds(0, 0, wxDrawable.getMinimumWidth(), wxDrawable.getMinimumHeight());
        wxLogonView.setCompoundDrawables(wxDrawable, null, null, null);

        // 协议
        protocolCheckBox = findViewById(R.id.tv_protocol);
        setupProtocolLinks();

        // With one image the panel is shown at once, since onPageSelected is not called for the
        // page shown first. With more images it waits for the last page; for example, with 3
        // images it waits for position 2.
        if (guidanceImages.length > 1) {
            setOptionsVisible(false);
        } else {
            setOptionsVisible(true);
        }

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this);
        pager.setAdapter(myPagerAdapter);

        // Overlay used by onLogoTapped to animate the tapped view before developer options open.
        explosionField = ExplosionField.attach2Window(this);

        // Passes the config's foreign-phone flag to LoginUtils along with the region-code row and
        // the phone icon.
        LoginUtils.configRegionPickerVisible
                (findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone), TaltevoApp.getBaseConfig().isSupportForeignPhone());

        // 更新提交按钮的状态
        updateSubmitButton();
    }

    /**
     * Asks the WeChat app for an auth code with the user-info scope. The reply does not come back
     * to this method; it arrives as the local broadcast handled by wxCallbackReceiver. If WXApi
     * returns no instance, the tap does nothing.
     */
    private void sendWxAuthRequest() {
        IWXAPI api = WXApi.getInstance(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_app";
        if (api != null) {
            api.sendReq(req);
        }
    }

    /**
     * Sets state 1 only when both fields hold text, and state 0 otherwise. Debuggable builds
     * return before any change, so the button state is left untouched there.
     */
    private void updateSubmitButton() {

        if (StaticUtils.isDebuggable()) {
            // 调试版，忽略按钮状态
            return;
        }

        if (null != phoneEdit && !Utils.isNullString(phoneEdit.getText().toString())
                && null != passwordEdit && !Utils.isNullString(passwordEdit.getText().toString())) {
            // 更新按钮状态
            submitButton.updateState(1);
        } else {
            //置灰
            submitButton.updateState(0);
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 101 comes from the region picker: its region_json
     * extra is parsed into regionCode, and the code is shown in regionCodeView, whose text
     * validateInputs later reads to decide whether the China phone check applies. Other codes go
     * to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 101:
                if (null != data) {
                    regionCode = GsonHelper.fromJson(data.getStringExtra("region_json"), RegionCodeDTO.class);
                    regionCodeView.setText(regionCode.getRegionCode());
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //当作 Logout
        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early return below, so the unregister in onDestroy always has a
        // matching registration, even when the activity finishes straight away.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxCallbackReceiver, new IntentFilter(EHAction.EH_LOCAL_ACTION_WX_CALLBACK));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent navigation is the starting state for pages other than the last;
            // onPageSelected clears or restores the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_app_guidance);

        // Marked before the image check, so it is recorded on the redirect path as well.
        ZlGuide.setGuided();

        // loading images
        loadGuidanceImages();

        // An empty or failed listing leaves no images, so the user goes straight to LogonActivity.
        // initViews and bindListeners are skipped in that case.
        if (ArrayUtils.isEmpty(guidanceImages)) {
            LogonActivity.actionActivity(this);
            finish();
            return;
        }

        // init views
        initViews();

        // bind listeners
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made at the start of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCallbackReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (null == event) {
            return;
        }

        if (3 == event.state) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                // Success is judged from LogonHelper's logged-in state, not from fields of the
                // response.
                if (LogonHelper.isLoggedIn()) {
                    EventBus.getDefault().post(new LogonEvent(3));
                    submitButton.updateState(1);

                    MainActivity.actionByLogon(this);
                    finish();
                } else {
                    ToastManager.show(this, R.string.sign_in_failed);
                }

                break;
            case 2:
                // 微信授权成功
                ToastManager.show(this, R.string.wx_auth_suc);
                AppMMKV.mMMKV.encode("initial_failed", true);

                // The cast assumes the id-2 response is a CheckWxAuthIsBindPhoneRestResponse.
                CheckWxAuthIsBindPhoneResponse authIsBindPhoneResponse = ((CheckWxAuthIsBindPhoneRestResponse) response).getResponse();
                // A WeChat account already bound to a phone then goes through the same logged-in
                // check as a password logon. Any other bind type opens BindPhoneActivity with the
                // returned uid.
                if (WxAuthBindPhoneType.fromCode(authIsBindPhoneResponse.getBindType()) == WxAuthBindPhoneType.BIND) {
                    if (LogonHelper.isLoggedIn()) {
                        EventBus.getDefault().post(new LogonEvent(3));
                        MainActivity.actionByLogon(this);
                        finish();
                    } else {
                        ToastManager.show(this, R.string.sign_in_failed);
                    }
                } else {
                    BindPhoneActivity.actionActivity(this, authIsBindPhoneResponse.getUid(), false);
                }
                break;

            case 3:
                // The from value stored on the request picks the next screen. A null response
                // body, or a from value other than 0 or 1, leads nowhere.
                GetUserRegisterSettingRestResponse userOpenRegisterStatusRestResponse = (GetUserRegisterSettingRestResponse) response;
                if (null != userOpenRegisterStatusRestResponse.getResponse()) {
                    GetUserRegisterSettingResponse registerResponse = userOpenRegisterStatusRestResponse.getResponse();
                    GetUserRegisterSettingRequest registerRequest = ((GetUserRegisterSettingRequest) request);

                    switch (registerRequest.getFrom()) {
                        case 0:
                            SignUpActivity.actionActivity(AppGuidanceActivity.this, registerResponse.getPasswordRegex(), registerResponse.getPasswordNoticeMsg());
                            break;
                        case 1:
                            PasswordForgottenActivity.actionActivity(AppGuidanceActivity.this, registerResponse.getPasswordRegex(), registerResponse.getPasswordNoticeMsg());
                            break;
                    }
                }
                break;
            case 4:
                // Caches the agreement URLs for later taps, then opens the page for the href that
                // started this request.
                GetAgreementProtocolRequest getAgreementProtocolRequest = (GetAgreementProtocolRequest) request;

                protocolResponse = getAgreementProtocolRequest.getProtocolUrlResponse();
                UrlHandler.redirect(AppGuidanceActivity.this, getAgreementProtocolRequest.getUrl());
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 1:
                LogonHelper.offLine(AppGuidanceActivity.this);
                submitButton.updateState(1);
                break;

            case 2:
                LogonHelper.offLine(AppGuidanceActivity.this);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == 1) {
            switch (state) {
                case IDEL:
                    submitButton.updateState(1);
                    break;
                case RUNNING:
                    submitButton.updateState(2);
                    break;
                case DONE:
                case QUIT:
                    submitButton.updateState(1);
                    break;
            }
        } else if (request.getId() == 2) {
            switch (state) {
                case IDEL:
                    this.hideProgressDialog();
                    break;
                case RUNNING:
                    this.showProgress(getString(R.string.get_wx_auth));
                    break;
                case DONE:
                case QUIT:
                    this.hideProgressDialog();
                    break;
            }
        } else if (request.getId() == 3 || request.getId() == 4) {
            switch (state) {
                case IDEL:
                case DONE:
                case QUIT:
                    hideProgress();
                    break;
                case RUNNING:
                    showProgress();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清除输入框焦点
        if (phoneEdit != null) {
            phoneEdit.clearFocus();
        }
        if (passwordEdit != null) {
            passwordEdit.clearFocus();
        }
    }

    /**
     * Stops at the first problem, in this order: empty phone, bad phone format, then empty
     * password. Each branch shown here toasts before returning false.
     */
    private boolean validateInputs() {

        // Runs first so that, in debuggable builds, the password check below sees the filled
        // field.
        fillDebugPassword();

        // check phone
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return false;
        } else if (LoginUtils.isChinaRegion(regionCodeView.getText().toString()) && !LoginUtils.checkPhone(phoneEdit, this)) {
            // 仅中国地区校验手机号码的格式
            return false;
        }


        // check passwd
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
            return false;
        }
        return true;
    }

    /**
     * 调试版本下填充默认密码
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
     * Must run after initViews, which assigns pager and the edit fields used here.
     */
    private void bindListeners() {
        setClickListenerById(R.id.tv_region_code);
        setClickListenerById(R.id.btn_sign_in);
        setClickListenerById(R.id.tv_password_forgetten);
        setClickListenerById(R.id.tv_regist);
        setClickListenerById(R.id.tv_hangout);
        setClickListenerById(R.id.tv_wx_logon);
        findViewById(R.id.img_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoTapped(v);
            }
        });
        findViewById(R.id.tv_copyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoTapped(v);
            }
        });
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 images, only position 2 shows the panel and makes the navigation bar
                // opaque. Swiping back hides the panel and cancels any fade-in still waiting.
                if (position == guidanceImages.length - 1) {
                    setOptionsVisible(true);
                    // 取消透明导航栏
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                } else {
                    setOptionsVisible(false);
                    // 透明导航栏
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Renders the HTML agreement string, then replaces every URLSpan with a ProtocolUrlSpan over
     * the same character range, keeping the href.
     */
    private void setupProtocolLinks() {
        protocolCheckBox = findViewById(R.id.tv_protocol);
        Drawable drawable = LogonColorUtils.getProtocolCheckDrawable(this);
        protocolCheckBox.setCompoundDrawables(drawable, null, null, null);

        protocolCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract)));
        protocolCheckBox.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from flashing a background color.
        protocolCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent));

        CharSequence text = protocolCheckBox.getText();
        // Only a Spannable result carries spans to swap; any other text is left as rendered.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) protocolCheckBox.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // The copy is stripped of all spans, so only the new link spans set in the loop remain
            // on it.
            ssb.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                ProtocolUrlSpan protocolUrlSpan = new ProtocolUrlSpan(urlSpan.getURL());
                ssb.setSpan(protocolUrlSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            protocolCheckBox.setText(ssb);
        }
    }

    /**
     * Page order follows the order in which AssetManager.list returns the entries. Nothing is
     * assigned when the listing throws or is empty, so guidanceImages stays null and onCreate
     * treats that as having no guide.
     */
    private void loadGuidanceImages() {
        try {
            String[] guidances = getAssets().list(ASSETS_GUIDANCE_DIR);
            if (ArrayUtils.isNotEmpty(guidances)) {
                guidanceImages = new Uri[guidances.length];
                for (int i = 0, len = guidanceImages.length; i < len; i++) {
                    guidanceImages[i] = Uri.parse("file:///android_asset/" + ASSETS_GUIDANCE_DIR + "/" + guidances[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setClickListenerById(@IdRes int id) {
        findViewById(id).setOnClickListener(mildClickListener);
    }

    /**
     * Creates one page per guidance URI. Each page is inflated fresh and removed on destroy, and
     * the page view itself is the key object, so isViewFromObject is an identity check.
     */
    class MyPagerAdapter extends PagerAdapter {
        private Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guidanceImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.pager_item_app_guidance, null);

            ImageView imageView = view.findViewById(R.id.pager_item);

            // Glide loads the asset URI into the page image.
            Glide.with(context)
                    .load(guidanceImages[position])
                    .into(imageView);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * The count has no time window and resets only after passing 5. The sixth tap (count 6) resets
     * it to 0 and runs the explosion, whose callback opens DeveloperOptionsActivity.
     */
    private int tapCount;

    /**
     * 连续点击超过 5 次触发爆炸动画，并进入开发者选项
     */
    private void onLogoTapped(View view) {
        tapCount++;
        if (tapCount > 5) {
            tapCount = 0;
            explosionField.explode(view, () -> DeveloperOptionsActivity.action(AppGuidanceActivity.this));
        }
    }

    /**
     * Sends the WeChat code together with the namespace, the WeChat app id, the device id and the
     * push identity as request id 2.
     */
    private void requestWxAuthCallback(String wxCode) {
        WxAuthCallBackCommand wxAuthCallBackCommand = new WxAuthCallBackCommand();
        wxAuthCallBackCommand.setCode(wxCode);
        wxAuthCallBackCommand.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        wxAuthCallBackCommand.setAppId(StaticUtils.getAppIdWechat());
        wxAuthCallBackCommand.setDeviceIdentifier(AppMMKV.getDeviceID(this));
        wxAuthCallBackCommand.setPusherIdentify(PushPreferences.getPushIdentify());
        WxAuthCallbackByAppRequest wxRequest = new WxAuthCallbackByAppRequest(AppGuidanceActivity.this, wxAuthCallBackCommand);
        wxRequest.setRestCallback(AppGuidanceActivity.this);
        wxRequest.setId(2);
        executeRequest(wxRequest.call());
    }

    /**
     * Showing waits 300 ms and then fades the panel in. Hiding is immediate and first removes
     * every pending post on optionsHandler, so a fast swipe away cannot let a queued fade-in show
     * the panel on another page.
     */
    private void setOptionsVisible(boolean visible) {
        if (visible) {
            optionsHandler.postDelayed(() -> {
                optionsLayout.setAnimation(AnimationUtils.loadAnimation(AppGuidanceActivity.this, R.anim.fade_in));
                optionsLayout.setVisibility(View.VISIBLE);
            }, 300L);
        } else {
            optionsHandler.removeCallbacksAndMessages(null);
            optionsLayout.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wxLogonView == null) {
                return;
            }
            // The work is deferred 100 ms through the view. The action and isForeground are
            // checked only when it runs, so a reply that lands while another screen is in front is
            // dropped.
            wxLogonView.postDelayed(() -> {
                if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WX_CALLBACK) && isForeground()) {
                    // A missing error-code extra defaults to -2 and is treated as a cancel. Any
                    // other nonzero code is a failure, and 0 passes the token extra on as the
                    // WeChat code.
                    int code = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
                    if (code == -2) {
                        ToastManager.show(AppGuidanceActivity.this, R.string.sign_in_authorization_cancel);
                        return;
                    }

                    if (code != 0) {
                        ToastManager.show(AppGuidanceActivity.this, R.string.sign_in_authorization_failed);
                        return;
                    }
                    String wxCode = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    requestWxAuthCallback(wxCode);
                }
            }, 100L);
        }
    };

    /**
     * Fetches the password rules before opening sign-up (from 0) or recovery (from 1). The from
     * value rides on the request and is read back in onRestComplete.
     */
    private void requestUserRegisterSettings(int from) {
        GetUserRegisterSettingCommand cmd = new GetUserRegisterSettingCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetUserRegisterSettingRequest request = new GetUserRegisterSettingRequest(this, cmd, from);
        request.setRestCallback(this);
        request.setId(3);
        executeRequest(request.call());
    }

    /**
     * Sent as id 4 carrying the tapped href, so onRestComplete can both cache the response and
     * open the matching page.
     */
    private void requestServiceAgreement(String url) {
        ServiceAgreementCommand serviceAgreementCommand = new ServiceAgreementCommand();
        serviceAgreementCommand.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetAgreementProtocolRequest getAgreementProtocolRequest = new GetAgreementProtocolRequest(this, serviceAgreementCommand, url);
        getAgreementProtocolRequest.setId(4);
        getAgreementProtocolRequest.setRestCallback(this);
        executeRequest(getAgreementProtocolRequest.call());
    }
}
