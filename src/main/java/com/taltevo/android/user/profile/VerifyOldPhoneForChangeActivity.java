/*
 * Drives the first step of changing the bound phone. The page shows the current number, masked,
 * from cached user info. Pressing the change button inflates a stub holding a code field, a
 * send-code control and an appeal link, and fades out the current-number row. Sending a code is
 * request id 1 and submitting it is id 2; a verified code opens VerifyNewPhoneForChangeActivity
 * and finishes this page. Progress follows the request state in onRestStateChanged. The appeal
 * link opens an appeal page with request code 0, and an OK result from it closes this page.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.SendVerificationCodeByResetIdentifierRequest;
import com.taltevo.android.rest.user.VerifyResetIdentifierCodeRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.SendVerificationCodeByResetIdentifierCommand;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.user.VerifyResetIdentifierCodeCommand;

/**
 * <ul>
 * 换绑时，验证旧号码页面
 * <li>当前手机号</li>
 * <li>验证码</li>
 * <li>申诉</li>
 * </ul>
 */
public class VerifyOldPhoneForChangeActivity extends BaseFragmentActivity implements RestCallback {

    private LinearLayout currentPhoneLayout;//当前手机号布局
    private Button changeButton;//换绑

    /**
     * These stub views stay null until redirectToMainIfNeeded inflates the stub. Requests 1 and 2
     * start only from clicks on stub views, so callbacks that touch these fields run after
     * inflation.
     */
    private ViewStub changePhoneViewStub;
    private TextView stubPhoneText;//当前手机号
    private TextView stubSendCodeView;//发送验证码
    private EditText vcodeEdit;//验证码
    private SubmitMaterialButton commitButton;//提交验证码
    private TextView appealText;//申诉文本

    /**
     * Set when a code is sent and zeroed when sending fails; it drives the 60-second resend
     * window.
     */
    private long sendTimeMillis;//点击获取验证码按钮的时间
    private TextView currentPhoneText;

    // 本地化信息
    private UserInfo userInfo;
    private RegionCodeDTO selectedRegion;
    /**
     * The first cached phone number, the same slot where the new-phone page puts the new number.
     */
    private String phone;

    public static void actionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyOldPhoneForChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_verify_old_phone_for_change);
        initViews();
        // Listeners are attached after initViews finds the views; initData then fills the phone
        // label.
        clearFixedOrientation();
        initData();
    }

    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void initViews() {
        setTitle(R.string.change_phone_page_title);
        currentPhoneLayout = (LinearLayout) findViewById(R.id.layout_current_phone);
        currentPhoneText = (TextView) findViewById(R.id.tv_current_phone);
        changeButton = (Button) findViewById(R.id.btn_change);
    }

    private void initData() {
        userInfo = UserInfoCache.getUserInfo();
        // Only index 0 of the phone and region lists is used, matching the order
        // VerifyNewPhoneForChangeActivity writes.
        if(userInfo != null && userInfo.getPhones() != null && userInfo.getPhones().size() > 0){
            phone = userInfo.getPhones().get(0);
            // With foreign numbers supported, the region display is prefixed to the number. With
            // no cached region, selectedRegion stays null and nulls are passed to
            // getRegionCodeDisplay.
            if(TaltevoApp.getBaseConfig().isSupportForeignPhone()){
                if(userInfo.getRegionCodes() != null && userInfo.getRegionCodes().size() > 0 && userInfo.getRegionCodes().get(0) != null){
                    selectedRegion = new RegionCodeDTO();
                    selectedRegion.setCode(userInfo.getRegionCodes().get(0));
                }
                currentPhoneText.setText(ProfileUtils.hidePhone(
                        LoginUtils.getRegionCodeDisplay(selectedRegion == null ? null : selectedRegion.getRegionCode(), selectedRegion == null ? null : selectedRegion.getCode())
                                + " " + phone));
            }else{
                currentPhoneText.setText(ProfileUtils.hidePhone(phone));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            // Request code 0 is the appeal page.
            case 0:
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 设置点击监听
     */
    private void clearFixedOrientation() {
        currentPhoneLayout.setOnClickListener(clickListener);
        changeButton.setOnClickListener(clickListener);
    }

    /**
     * 获取验证码
     */
    private void setupActionBar(){
        SendVerificationCodeByResetIdentifierCommand cmd = new SendVerificationCodeByResetIdentifierCommand();
        SendVerificationCodeByResetIdentifierRequest request = new SendVerificationCodeByResetIdentifierRequest(this, cmd);

        // Id 1 routes the result to the countdown branch of each callback.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 提交并校验验证码
     */
    private void submitVerifyCode(){
        // State 2 while the check is pending; error and QUIT set it back to 1.
        commitButton.updateState(2);
        String vcode = vcodeEdit.getText().toString();
        VerifyResetIdentifierCodeCommand cmd = new VerifyResetIdentifierCodeCommand();
        cmd.setVerificationCode(vcode);
        VerifyResetIdentifierCodeRequest request = new VerifyResetIdentifierCodeRequest(this, cmd);

        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 开启定时刷新，查询当前倒计时状态
     */
    Handler countdownHandler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    /**
     * 更新倒计时状态
     */
    private void updateCountdown(){
        if (isFinishing()) {
            return;
        }

        // Local here, unlike the new-phone page; nothing else reads it. Example: 12,900 ms left
        // shows 12.
        long remainingCountdownMillis = sendTimeMillis + 60000 - System.currentTimeMillis();

        if(remainingCountdownMillis > 0){
            stubSendCodeView.setEnabled(false);
            stubSendCodeView.setText(getString(R.string.vcode_sended_countdown, String.valueOf(remainingCountdownMillis/1000)));
            // Repeats every 500 ms until the window ends, the page is finishing or it is destroyed.
            countdownHandler.postDelayed(countdownRunnable, 500);
        }else{
            stubSendCodeView.setEnabled(true);
            stubSendCodeView.setText(R.string.reacquire);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch(request.getId()){
            case 1:
                // Starts the 60-second countdown, then shows the sent notice.
                resetCountdown();
                TopTip.showTopTip(this, getString(R.string.vcode_has_sended));
                break;

            case 2:
                // The next step opens and this page finishes, so going back from there skips this
                // page.
                VerifyNewPhoneForChangeActivity.actionActivity(this);
                finish();
                break;
        }
        return true;
    }

    /**
     * 记录发送时间，并刷新一下倒计时
     */
    private void resetCountdown(){
        vcodeEdit.setText("");
        sendTimeMillis = System.currentTimeMillis();
        updateCountdown();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Shows the server message; progress is hidden through the request state callback.
        TopTip.showTopTip(this, message);

        switch(request.getId()){
            case 1:
                sendTimeMillis = 0;
                updateCountdown();
                break;

            case 2:
                commitButton.updateState(1);
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch(state){
            // Progress follows the request state, so each request shows it while running and hides
            // it when done or quit.
            case RUNNING:
                showProgress();
                break;

            case DONE:
                hideProgress();
                break;

            case QUIT:
                hideProgress();
                TopTip.showTopTip(this, getString(R.string.net_error_wait_retry));
                switch(request.getId()){
                    case 1:
                        sendTimeMillis = 0;
                        updateCountdown();
                        break;

                    case 2:
                        commitButton.updateState(1);
                        break;
                }
                break;
        }
    }

    /**
     * 按钮点击监听器
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if(view.getId() == R.id.btn_change){
                //更换手机号
                isWindowTranslucent();
            }else if(view.getId() == R.id.tv_vcode_triggle){
                //点击获取验证码
                setupActionBar();
            }else if(view.getId() == R.id.smb_commit){
                //提交验证码
                submitVerifyCode();
            }
        }
    };

    /**
     * 加载验证码输入视图（仅首次）
     */
    private void redirectToMainIfNeeded() {
        // After inflation a ViewStub is replaced in the layout, so this lookup and the
        // stubPhoneText check let the body run only once. Later change clicks only replay the
        // fade.
        changePhoneViewStub = (ViewStub)findViewById(R.id.view_stub_change_phone);

        if(changePhoneViewStub != null && stubPhoneText == null){
            setTitle(R.string.change_phone_authentication);
            // 加载输入手机验证页面
            changePhoneViewStub.inflate();

            stubPhoneText = (TextView) findViewById(R.id.tv_phone);
            stubSendCodeView = (TextView) findViewById(R.id.tv_vcode_triggle);
            vcodeEdit = (EditText) findViewById(R.id.et_vcode);
            commitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);

            String hidePhone = ProfileUtils.hidePhone(phone);
            // The stub shows the masked number without the region prefix used on the main row.
            stubPhoneText.setText(getString(R.string.change_phone_current_phone, hidePhone));
            stubSendCodeView.setOnClickListener(clickListener);
            commitButton.setOnClickListener(clickListener);
            findViewById(R.id.tv_appeal).setOnClickListener(clickListener);
            vcodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The commit button is enabled (state 1) only when the code field is not
                    // empty.
                    String vcode = s.toString();
                    if(!Utils.isNullString(vcode)){
                        commitButton.updateState(1);
                    }else{
                        commitButton.updateState(0);
                    }
                }
            });

            appealText = (TextView) findViewById(R.id.tv_appeal);

            // The HTML string turns its links into URLSpans; a transparent highlight stops a
            // tapped link from flashing.
            appealText.setText(Html.fromHtml(getString(R.string.change_phone_create_appeal)));
            appealText.setMovementMethod(LinkMovementMethod.getInstance());
            appealText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            CharSequence text = appealText.getText();
            // Copies the text and clears every span, dropping the URL spans and any other styling.
            // An AppealUrlSpan then covers each old link range, so a tap opens the appeal page
            // instead of a URL.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) appealText.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();

                // 用申诉入口替换文本中的链接
                for (URLSpan url : urls) {
                    AppealUrlSpan myURLSpan = new AppealUrlSpan();
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                appealText.setText(style);
            }
        }
    }

    /**
     * A link span that opens the appeal page with request code 0 and draws in the link color
     * without an underline.
     */
    private class AppealUrlSpan extends ClickableSpan{
        public AppealUrlSpan(){

        }

        @Override
        public void onClick(View widget) {
            CreateResetIdentifierAppealActivity.actionActivityForResult(VerifyOldPhoneForChangeActivity.this, 0);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int mColor = ContextCompat.getColor(VerifyOldPhoneForChangeActivity.this, R.color.sdk_color_link);
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 更换：展示验证码输入视图，并淡出当前手机号布局
     */
    private void isWindowTranslucent() {
        redirectToMainIfNeeded();

        // The row fades from opaque to clear over 200 ms and is set to GONE only when the fade
        // ends, so it stays hidden afterwards.
        final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentPhoneLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentPhoneLayout.startAnimation(animation);
    }
}
