/*
 * Drives the second step of changing the bound phone: the user enters a new number, optionally
 * picks a region, requests a verification code for that number, then submits the number and the
 * code. Submitting first sends a bind-status check (request id 2). If the server reports the
 * number already bound to another account, a result page opens with the prepared replace command
 * and that account's info; otherwise a replace request (id 3) is sent at once. All three requests
 * report back through onRestComplete, onRestError and onRestStateChanged, which branch on the
 * request id. A successful replace rewrites the cached account, phone list and region list with
 * the new number first, then posts UserPhoneChangedEvent.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.user.account.ChoiceCountryAndRegionActivity;
import com.taltevo.android.user.account.rest.CheckPhoneBindRequest;
import com.taltevo.android.user.account.rest.ReplaceBindPhoneRequest;
import com.taltevo.android.user.account.rest.SendVerificationCodeForReplacePhoneRequest;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.user.user.CheckPhoneBindCommand;
import com.taltevo.rest.user.user.CheckPhoneBindResponse;
import com.taltevo.rest.user.user.ReplaceBindPhoneCommand;
import com.taltevo.rest.user.user.SendVerificationCodeForReplacePhoneCommand;
import com.taltevo.user.rest.user.CheckPhoneBindRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <ul>
 * 换绑时，验证新的手机
 * <li>输入手机号</li>
 * <li>输入验证码</li>
 * <li>验证码匹配 2 种场景：新手机号未绑定其他账号、新手机号已经绑定其他账号</li>
 * </ul>
 */

public class VerifyNewPhoneForChangeActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * View references are looked up once in initViews; isWindowTranslucent attaches listeners to
     * them afterwards, so it must run after initViews.
     */
    private TextView regionCodeText;
    private EditText phoneEdit;
    private TextView sendCodeButton;
    private EditText vcodeEdit;
    private SubmitMaterialButton commitButton;

    /**
     * Region chosen in the picker. It stays null until a picker result arrives, and every request
     * then passes null to LoginUtils.getRegionCode.
     */
    private RegionCodeDTO selectedRegion;

    private long sendTimeMillis;//点击获取验证码按钮的时间
    /**
     * Also read by inputWatcher: while it is positive, typing a phone number never re-enables the
     * send-code button.
     */
    private long remainingCountdownMillis;//当前倒计时剩余时间
    /**
     * Captured from the cache before any change; after a successful replace it picks which cached
     * phone entry to drop.
     */
    private String oldAccount;//旧的手机号
    /**
     * Read only after a successful replace, to update the cached account and phone list.
     */
    private String newPhone;//新的手机号
    // 本地化信息
    private UserInfo userInfo;

    /**
     * Starts the page with no extras; every value comes from the cache or from user input.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyNewPhoneForChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_verify_new_phone_for_change);
        // initViews finds the views before isWindowTranslucent attaches listeners to them;
        // initData only reads the cache.
        initViews();
        isWindowTranslucent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so updateCountdown is not run after destruction.
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void initData() {
        oldAccount = UserInfoCache.getAccount();
        userInfo = UserInfoCache.getUserInfo();
    }

    private void initViews() {
        setTitle(R.string.change_phone_page_title);
        // Home presses are handled in onOptionsItemMildSelected, which asks before leaving.
        setSupportHomeButtonFinish(false);

        regionCodeText = (TextView)findViewById(R.id.tv_regioncode);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        sendCodeButton = (TextView) findViewById(R.id.tv_vcode_triggle);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        commitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);
        // The region picker row is shown or hidden according to the base config's foreign-phone
        // support.
        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone), TaltevoApp.getBaseConfig().isSupportForeignPhone());
    }

    /**
     * 开启定时刷新，查询当前倒计时状态
     */
    Handler countdownHandler = new Handler();
    /**
     * Each tick calls updateCountdown, which reposts this runnable while time remains.
     */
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
        // Ends the chain of delayed ticks once the page is finishing.
        if (isFinishing()) {
            return;
        }

        // Uses a 60-second window from the last successful send. Example: sent at T, now T+34,500
        // ms, so 25,500 ms remain and the label shows 25 after integer division. At T+60,000 or
        // later, or when sendTimeMillis was reset to 0 after a failure, the value is not positive
        // and the button resets.
        remainingCountdownMillis = sendTimeMillis + 60000 - System.currentTimeMillis();

        if(remainingCountdownMillis>0){
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getString(R.string.vcode_sended_countdown, String.valueOf(remainingCountdownMillis/1000)));
            // A half-second period keeps the displayed whole second current.
            countdownHandler.postDelayed(countdownRunnable, 500);
        }else{
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.reacquire);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the region picker and 1001 the bind result page; anything else goes to
        // the base class.
        switch(requestCode){
            case 1:
                if(data != null && resultCode == RESULT_OK) {
                    // The picker returns the region as JSON under region_json; the label shows
                    // getRegionCode, while requests use getCode.
                    selectedRegion = GsonHelper.fromJson(data.getStringExtra("region_json"), RegionCodeDTO.class);
                    regionCodeText.setText(selectedRegion.getRegionCode());
                }
                break;

            case 1001:
                if(resultCode == RESULT_OK){
                    // An OK result from the bind result page closes this page as well.
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it shows the leave-confirmation dialog.
        fixLocaleOnNougat();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                fixLocaleOnNougat();
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * 校验输入的手机号和验证码
     */
    private boolean redirectToMainIfNeeded(){
        // newPhone is stored before validation, so it holds the typed text even when a check
        // fails.
        newPhone = phoneEdit.getText().toString();
        // Returns false at the first failing check: the phone check in LoginUtils first, then an
        // empty code, which shows a toast.
        if (!LoginUtils.checkPhone(phoneEdit, this)) {
            return false;
        }
        if (Utils.isNullString(vcodeEdit.getText().toString())) {
            ToastManager.show(this, R.string.sign_up_no_vcode);
            return false;
        }

        return true;
    }

    /**
     * 检查绑定状态
     */
    private void clearFixedOrientation() {
        // Builds the bind-status check from the current field values, with the same four values
        // the replace command uses.
        CheckPhoneBindCommand cmd = new CheckPhoneBindCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setVerificationCode(vcodeEdit.getText().toString());
        CheckPhoneBindRequest request = new CheckPhoneBindRequest(this, cmd);

        // Id 2 routes the response to the bind-status branch of each callback.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 构建换绑请求参数
     */
    private ReplaceBindPhoneCommand setupActionBar() {
        // Called for the direct replace and for the already-bound hand-off to BindResultActivity,
        // so both paths carry identical values read from the fields at that moment.
        ReplaceBindPhoneCommand cmd = new ReplaceBindPhoneCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setVerificationCode(vcodeEdit.getText().toString());
        return cmd;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ids: 1 is the code send, 2 the bind-status check, 3 the replace.
        switch(request.getId()){
            case 1:
                // Progress was shown in requestVerificationCode. The code field gets focus and the
                // resend countdown starts.
                hideProgress();
                ToastManager.show(this, R.string.vcode_has_sended);
                vcodeEdit.requestFocus();
                startCountdown();
                break;

            case 2:
                if(response instanceof CheckPhoneBindRestResponse){
                    CheckPhoneBindResponse checkPhoneBindResponse = ((CheckPhoneBindRestResponse)response).getResponse();
                    Byte phoneBindStatus = checkPhoneBindResponse.getPhoneBindStatus();
                    // Counts as bound only when the status is exactly 1. Null or any other value
                    // goes straight to the replace request, with progress still showing.
                    boolean isBinded = phoneBindStatus != null && phoneBindStatus == 1;
                    if (isBinded) {
                        hideProgress();
                        // The button is reset because the result page takes over; it opens with
                        // false and the prepared command.
                        commitButton.updateState(1);
                        com.taltevo.rest.user.user.UserInfo userInfo = checkPhoneBindResponse.getUserInfo();
                        // Request code 1001 makes an OK result from that page close this one.
                        BindResultActivity.actionActivityForResult(this, false, setupActionBar(), userInfo, 1001);
                    } else {
                        requestReplacePhone();
                    }
                }
                break;

            case 3:
                hideProgress();

                // Opens the result page in its success form with no command or user; this page
                // then finishes below.
                BindResultActivity.actionActivityForResult(this, true, null, null, 1001);

                // The cache is touched only when a new number was recorded and cached user info
                // with a phone list exists.
                if(!Utils.isNullString(newPhone)) {
                    UserInfoCache.saveAccount(newPhone);

                    if(userInfo != null && userInfo.getPhones() != null){

                        //刷新本地化的用户信息,缓存用户的手机号
                        List<String> userInfoPhones = userInfo.getPhones();
                        int removedIndex = -1;
                        // Removes the first non-empty entry equal to oldAccount and records its
                        // index, breaking right after the removal. Example: [old, p2] gives index
                        // 0 and [p2], then [new, p2] after the insert below. If oldAccount is
                        // absent, the index stays -1 and the new number is only prepended: [p1,
                        // p2] becomes [new, p1, p2].
                        for(String phone : userInfoPhones){
                            if(!Utils.isNullString(phone) && phone.equals(oldAccount)){
                                removedIndex = userInfoPhones.indexOf(phone);
                                userInfoPhones.remove(phone);
                                break;
                            }
                        }

                        userInfoPhones.add(0, newPhone);
                        userInfo.setPhones(userInfoPhones);

                        //缓存用户的手机号地区编码
                        List<Integer> userInfoRegions = userInfo.getRegionCodes();
                        // A missing region list starts empty, so it ends as a single entry.
                        if(userInfoRegions == null){
                            userInfoRegions = new ArrayList<>();
                        }

                        // The region list is kept parallel to the phone list. The entry of the
                        // removed phone is dropped and the new region goes to the head, so
                        // [r0, r1] becomes [rNew, r1] when the old number was first, and an empty
                        // list becomes [rNew].
                        if(removedIndex >= 0 && removedIndex < userInfoRegions.size()){
                            userInfoRegions.remove(removedIndex);
                        }

                        userInfoRegions.add(0, LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
                        userInfo.setRegionCodes(userInfoRegions);
                        // Saves the rewritten user info, then separately saves the new number's
                        // region as the phone region.
                        UserInfoCache.saveUserInfo(userInfo);
                        UserInfoCache.savePhoneRegion(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
                    }
                }
                // Posted after any successful replace, whether or not the cache was rewritten.
                EventBus.getDefault().post(new UserPhoneChangedEvent());
                finish();
                break;
        }
        return true;
    }

    /**
     * 绑定新手机号
     */
    private void requestReplacePhone() {
        ReplaceBindPhoneCommand cmd = setupActionBar();
        ReplaceBindPhoneRequest request = new ReplaceBindPhoneRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode(){
        // Progress is hidden on completion of id 1, on error or on QUIT.
        showProgress();
        SendVerificationCodeForReplacePhoneCommand cmd = new SendVerificationCodeForReplacePhoneCommand();
        cmd.setIdentifierToken(phoneEdit.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(selectedRegion == null ? null : selectedRegion.getCode()));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        SendVerificationCodeForReplacePhoneRequest request = new SendVerificationCodeForReplacePhoneRequest(this, cmd);

        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Every error shows the server message and hides progress before branching on the id.
        TopTip.showTopTip(this, message);
        hideProgress();

        switch(request.getId()){
            case 1:
                // A zero send time makes the remaining time negative, so the send button is
                // re-enabled at once with the reacquire text.
                sendTimeMillis = 0;
                updateCountdown();
                break;

            case 2:
            case 3:
                // Returns the commit button to state 1 so the user can submit again.
                commitButton.updateState(1);
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only QUIT is handled; progress in this class is shown and hidden by hand.
        switch(state){
            case QUIT:
                hideProgress();
                TopTip.showTopTip(this, getString(R.string.net_error_wait_retry));
                switch(request.getId()){
                    case 1:
                        sendTimeMillis = 0;
                        updateCountdown();
                        break;

                    case 2:
                    case 3:
                        commitButton.updateState(1);
                        break;
                }
                break;
        }
    }

    /**
     * 记录发送时间，并刷新一下倒计时
     */
    private void startCountdown(){
        // Clearing the field fires inputWatcher first; the updateCountdown call after it then
        // disables the send button again.
        vcodeEdit.setText("");
        sendTimeMillis = System.currentTimeMillis();
        updateCountdown();
    }

    /**
     * 输入框状态改变监听器
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Shared by both fields, so each edit re-reads both values.
            String phone = phoneEdit.getText().toString();
            String vcode = vcodeEdit.getText().toString();
            // While the countdown runs, the send button keeps its disabled state.
            if(remainingCountdownMillis <= 0){
                //非“正在倒计时”，根据号码是否输入更新“获取验证码”按钮状态
                sendCodeButton.setEnabled(!Utils.isNullString(phone));
            }
            // State 1 only when both fields are non-empty; if either is empty, state 0.
            commitButton.updateState(Utils.isNullString(phone) || Utils.isNullString(vcode)
                    ? 0 : 1);
        }
    };

    /**
     * 按钮点击监听器
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // The handler branches on the clicked view's id; the region picker opens with request
            // code 1.
            if(view.getId() == R.id.tv_regioncode){
                //国家选择
                ChoiceCountryAndRegionActivity.actionActivityForResult(VerifyNewPhoneForChangeActivity.this, 1);
            }else if(view.getId() == R.id.tv_vcode_triggle){
                //点击获取验证码
                requestVerificationCode();
            }else if(view.getId() == R.id.smb_commit){
                // State 2 marks a pending submission; error, QUIT or the already-bound branch set
                // it back to 1.
                if(redirectToMainIfNeeded()){
                    showProgress();
                    commitButton.updateState(2);
                    clearFixedOrientation();
                }
            }
        }
    };

    /**
     * 设置点击和输入监听
     */
    private void isWindowTranslucent() {
        // One click listener serves three views, and one watcher serves both input fields.
        regionCodeText.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(inputWatcher);
        vcodeEdit.addTextChangedListener(inputWatcher);
    }

    /**
     * 确认是否离开当前页面
     */
    private void fixLocaleOnNougat() {
        // Cancel only dismisses; confirm finishes the page.
        new AlertDialog.Builder(VerifyNewPhoneForChangeActivity.this)
                .setMessage(R.string.change_phone_dialog_message_leave)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
    }
}
