/*
 * Changes the plate number bound to a parking card after the owner confirms with an SMS
 * verification code. A PlateChangeParameter arrives as JSON. onCreate then reads it, binds the
 * views and bar colours, wires the listeners and shows the card summary. A custom number keyboard
 * fills the code view, and the submit button becomes pressable (state 1) once the input reaches
 * seven characters. Submitting opens a code dialog and requests a code through ParkHandler, with a
 * 60-second countdown gating resends. Completing the code sends the change request. ParkHandler's
 * callbacks then move the button between states 0, 1 and 2 and dismiss or clear the dialog; on
 * success they post MyChargeCardEvent and finish.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.pay.OnBackListener;
import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.bean.PlateChangeParameter;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.parking.ParkingChangePlateNumberRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 *     车牌变更
 * </p>
 */
public class PlateChangeActivity extends BaseFragmentActivity implements KeyboardNumberUtil.OnCodeFinishListener, UiProgress.Callback {


    private RelativeLayout rootContainer;
    private VerificationCodeView codeView;
    private NumberKeyboardView keyboardView;
    private TextView plateNumberView;
    private CustomCountDownTimer countDownTimer;
    private SubmitMaterialButton submitButton;
    /**
     * Stays null until the code view reports that its edit boxes are loaded.
     */
    private KeyboardNumberUtil keyboardUtil;
    private FrameLayout container;
    private TextView parkNameView;
    private TextView validityView;
    private TextView cardTypeView;
    private TextView phoneView;

    private static final String KEY_PLATE_CHANGE_PRAMETER = "plateChangePrameter";

    private PlateChangeParameter plateChangeParameter;
    /**
     * A new dialog replaces this one on every submit. The countdown and the request callbacks
     * reach the dialog through this field.
     */
    private PayInputNumberCodeDialog codeDialog;
    private long parkingLotId;
    private String plateNumber;
    private String ownerPhone;
    private String inputPlateNumber;
    /**
     * Starts as the current community id, but parseArgument overwrites it with the parameter's
     * owner id whenever a parameter is present.
     */
    private Long communityId = CommunityHelper.getCommunityId();
    private Long endTime;
    private String cardType;
    private String parkingLotName;
    /**
     * Pattern comes from a string resource with Locale.CHINA; used only to format endTime.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.park_date_format_1), Locale.CHINA);
    private List<ParkingCarVerificationDTO> plateList = new ArrayList<>();
    /**
     * These texts default to empty so the views and tips still have text when the phone number or
     * end time is missing.
     */
    private String verifyTip = "";

    private String maskedPhone = "";
    private String validityText = "";

    /**
     * Built once in parseArgument and shown by showNoCodeDialog.
     */
    private String cannotReceiveTip;

    /**
     * The parameter travels as a Gson JSON string under the key that parseArgument reads.
     */
    public static void actionActivity(Activity activity, PlateChangeParameter plateChangeParameter) {
        Intent intent = new Intent(activity, PlateChangeActivity.class);
        intent.putExtra(KEY_PLATE_CHANGE_PRAMETER, GsonHelper.toJson(plateChangeParameter));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_change);
        // Runs the whole setup sequence after the layout is inflated.
        fixLocaleOnNougat();
    }

    /**
     * Shows the plate with a dot after its first two characters, so "AB12345" becomes "AB·12345";
     * a plate of two or fewer characters leaves the view unchanged.
     */
    private void initData() {
        phoneView.setText(String.format(getString(R.string.park_reserve_phone_format), maskedPhone));

        if (plateNumber.length() > 2) {
            String content = plateNumber.substring(0, 2) + "·" + plateNumber.substring(2);
            plateNumberView.setText(content);
        }

        parkNameView.setText(parkingLotName);
        cardTypeView.setText(cardType);
        validityView.setText(validityText);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {

        //输入框加载完毕
        codeView.setOnEtLoadEndListener(() -> {
            ArrayList<KeyBoardEdtiText> editList = codeView.getListEditText();
            keyboardUtil = new KeyboardNumberUtil(this, keyboardView, editList, codeView);
            keyboardUtil.setOnCodeFinishListener(this);

            //填充车牌号
            fillPlateNumber();
        });

        submitButton.setOnClickListener(clickListener);
        // Touching the container hides the keyboard. Returning false leaves the touch event
        // unconsumed.
        container.setOnTouchListener((v, event) -> {
            try {
                if (keyboardUtil.isShow()) {
                    keyboardUtil.hideKeyboard();
                }
            } catch (Exception e) {
                //ignore
            }
            return false;
        });
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                // Only state 1 goes on. State 0 (input too short) and state 2 (waiting) ignore the
                // tap.
                if (submitButton.getState() == 1) {
                    if (keyboardUtil.isShow()) {
                        keyboardUtil.hideKeyboard();
                    }
                    // The new plate is whatever the keyboard helper's toString returns.
                    inputPlateNumber = keyboardUtil.toString();

                    // The dialog must exist before sendVerifyCode, because that method calls
                    // codeDialog.setRetryEnabled.
                    showCodeDialog();
                    //发送验证码
                    sendVerifyCode();
                }
            }
        }
    };

    /**
     * Builds a fresh dialog on each call. The retry and "code not received" callbacks send another
     * code or show the help dialog.
     */
    private void showCodeDialog() {
        codeDialog = new PayInputNumberCodeDialog(this);
        codeDialog.setTitle(getString(R.string.park_input_verify_code_tip));
        codeDialog.setSubTitle("");
        codeDialog.showRetryBtn(true);
        codeDialog.showTip(true);
        codeDialog.setTip(verifyTip);
        codeDialog.setPlaintext(true);
        codeDialog.setShowUnreceiveCode(true);
        codeDialog.setOnClickRetryListener(new PayInputNumberCodeDialog.OnClickRetryListener() {

            @Override
            public void onClickRetry() {
                //发送验证码
                sendVerifyCode();
            }

            @Override
            public void onUnreceiveCode() {
                showNoCodeDialog();
            }
        });
        // The entered code goes to the change request with the old plate, the new plate, the owner
        // phone and the community id; the button shows waiting (state 2).
        codeDialog.setOnPasswordCompleteListener(password -> {
            submitButton.updateState(2);

            parkHandler.changePlateNumber(parkingLotId, plateNumber, inputPlateNumber, ownerPhone, password, communityId);
        });
        // Back and close both only dismiss the dialog; the countdown keeps running until it ends
        // or the activity is destroyed.
        codeDialog.setOnBackListener(new OnBackListener() {
            @Override
            public void onBack() {
                codeDialog.dismiss();
            }

            @Override
            public void onClose() {
                codeDialog.dismiss();
            }
        });
        codeDialog.show();
    }

    protected void updateSubmitState(int state) {
        submitButton.updateState(state);
    }

    private void sendVerifyCode() {
        // Sends the request, blocks retry, and starts a 60-second countdown that re-enables it.
        parkHandler.sendCodeForChangePlateRequest(plateNumber, inputPlateNumber, ownerPhone, parkingLotId, communityId);

        codeDialog.setRetryEnabled(false);

        startCountDown();
    }

    /**
     * Skips while finishing, and stops any earlier timer so only one updates the dialog. Each tick
     * writes the retry text plus the whole seconds left, so 45000 ms gives the text followed by
     * "45s"; onFinish restores the plain text and enables retry.
     */
    private void startCountDown() {
        if (isFinishing()) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }

        countDownTimer = new CustomCountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                if (codeDialog != null){
                    codeDialog.setRetryBtnText(getString(com.taltevo.android.sdk.pay.R.string.verify_code_retry));
                    codeDialog.setRetryEnabled(true);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (codeDialog != null){
                    codeDialog.setRetryBtnText(getString(com.taltevo.android.sdk.pay.R.string.verify_code_retry) + millisUntilFinished / 1000 + "s");
                    codeDialog.setRetryEnabled(false);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * An empty extra leaves every field at its default, so the derived texts below stay empty.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        String parameter = intent.getStringExtra(KEY_PLATE_CHANGE_PRAMETER);
        if (!TextUtils.isEmpty(parameter)) {
            plateChangeParameter = GsonHelper.fromJson(parameter, PlateChangeParameter.class);
            parkingLotId = plateChangeParameter.getParkingLotId();
            parkingLotName = plateChangeParameter.getParkingLotName();
            plateNumber = plateChangeParameter.getPlateNumber();
            ownerPhone = plateChangeParameter.getPlateOwnerPhone();
            cardType = plateChangeParameter.getCardType();
            communityId = plateChangeParameter.getOwnerId();
            endTime = plateChangeParameter.getEndTime();
        }

        // The validity text is built only for a positive end time.
        if (endTime != null && endTime > 0){
            validityText = getString(R.string.park_will_be_valid_until_format, format.format(endTime));
        }

        // Phones shorter than eleven characters stay unmasked and leave the tip empty. Otherwise
        // the first three characters and everything from index 7 are kept, so "12345678901"
        // becomes "123****8901".
        if (ownerPhone != null && ownerPhone.length() >= 11){
            maskedPhone = String.format("%1$s****%2$s", ownerPhone.substring(0, 3), ownerPhone.substring(7));
            verifyTip = getString(R.string.park_messages_will_sent_format, maskedPhone);
        }

        // Each tip line is appended on its own line, and the first line embeds the masked phone.
        // toString turns the result into plain text.
        SpanUtils utils = new SpanUtils();
        utils.appendLine(getString(R.string.park_plate_change_tip_1, maskedPhone));
        utils.appendLine(getString(R.string.park_plate_change_tip_2));
        utils.appendLine(getString(R.string.park_plate_change_tip_3));
        utils.appendLine(getString(R.string.park_plate_change_tip_4));
        utils.appendLine(getString(R.string.park_plate_change_tip_5));

        cannotReceiveTip = utils.create().toString();
    }

    /**
     * Runs and cancels requests through the activity's own executeRequest and executeCancel.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void call(Request request) {
            PlateChangeActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            PlateChangeActivity.this.executeCancel(request);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // A status of 1 counts as success. A null or any other status puts the button back in
            // state 1 and shows a system-error toast.
            if (response instanceof ParkingChangePlateNumberRestResponse) {
                Byte result = null;
                result = ((ParkingChangePlateNumberRestResponse) response).getResponse().getStatus();
                if (result != null && result == 1) {
                    //提交按钮恢复初始状态
                    submitButton.updateState(0);
                    ToastManager.show(PlateChangeActivity.this, getString(R.string.park_change_of_success));

                    //通知
                    EventBus.getDefault().post(new MyChargeCardEvent());
                    // Dismisses the code dialog before the activity finishes.
                    setupActionBar();
                    finish();
                } else {
                    submitButton.updateState(1);
                    ToastManager.show(PlateChangeActivity.this, getString(R.string.park_system_error_tip));
                }
            }
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Reacts only to requests with id 2038: running shows waiting, done makes the button
            // pressable again, and quit shows a network toast and closes the code dialog.
            switch (state) {
                case RUNNING:
                    if (request.getId() == 2038) {
                        //提交按钮等待状态
                        submitButton.updateState(2);
                    }
                    break;
                case DONE:
                    if (request.getId() == 2038) {
                        submitButton.updateState(1);
                    }
                    break;
                case QUIT:
                    if (request.getId() == 2038) {
                        ToastManager.show(PlateChangeActivity.this, R.string.net_error_wait_retry);
                        submitButton.updateState(1);
                        //关闭验证码弹窗
                        setupActionBar();
                    }
                    break;
            }
        }

        // Returns true only for id 2038, after showing the server's message and making the button
        // pressable again.
        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDesc) {
            boolean isProceed = false;
            switch (request.getId()) {
                case 2038:
                    isProceed = true;
                    //显示错误提示
                    ToastManager.show(PlateChangeActivity.this, errorDesc);

                    submitButton.updateState(1);
                    //10045时清空已输入的验证码，否则关闭验证码弹窗
                    if (errorCode == 10045){
                        clearFixedOrientation();
                    } else {
                        setupActionBar();
                    }
                    break;
            }
            return isProceed;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }
    };

    /**
     * Binds the views and starts the button in state 0. It colours the status bar and action bar
     * with the activity background and attaches UiProgress. It must follow parseArgument, because
     * an empty owner phone switches to an empty page with an acknowledge button.
     */
    private void isWindowTranslucent() {
        container = findViewById(R.id.fl_container);
        rootContainer = findViewById(R.id.rl_container);
        codeView = findViewById(R.id.verification_code_view);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.updateState(0);

        keyboardView = findViewById(R.id.keyboard_number_view);
        plateNumberView = findViewById(R.id.tv_plate_number);
        cardTypeView = findViewById(R.id.tv_card_type);
        parkNameView = findViewById(R.id.tv_park_name);
        validityView = findViewById(R.id.tv_validity_period);
        phoneView = findViewById(R.id.tv_phone);

        //自定义statusbar、actionbar颜色
        int color = getResources().getColor(R.color.activity_bg);
        ImmersionBar.with(this)
                .statusBarColorInt(color)
                .statusBarDarkFont(true)
                .init();
        BaseActionBar baseActionBar = getBaseActionBar();
        if (baseActionBar != null) {
            baseActionBar.setBackgroundColor(color);
        }

        UiProgress uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, rootContainer);
        uiProgress.setThemeColor(R.color.white);
        if (TextUtils.isEmpty(ownerPhone)){
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.park_reserve_phone_number_tip), getString(R.string.known));
        }
    }

    /**
     * parseArgument comes first because the steps after it read ownerPhone and the derived texts.
     * Views are bound before initListener and initData use them.
     */
    private void fixLocaleOnNougat() {
        parseArgument();
        isWindowTranslucent();
        initListener();
        initData();
    }

    /**
     * Pre-fills from the first list entry and makes the button pressable when that plate has at
     * least seven characters. Returns true whenever the list is non-empty, even if the plate is
     * blank.
     */
    private Boolean fillPlateNumber() {
        if (plateList.size() > 0) {
            String plateNumber = plateList.get(0).getPlateNumber();
            if (!Utils.isNullString(plateNumber)) {
                keyboardUtil.setText(plateNumber);
                if (plateNumber.length() >= 7){
                    updateSubmitState(1);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCodeFinishComplete(String inputCode) {
        if (inputCode.length() >= 7){
            updateSubmitState(1);
        }else {
            updateSubmitState(0);
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterEmpty() {
        finish();
    }

    /**
     * Clears the entered code only while the dialog is showing, leaving it open.
     */
    private void clearFixedOrientation() {
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.clearPassword();
        }
    }

    /**
     * Dismisses the code dialog whenever one was created.
     */
    private void setupActionBar() {
        if (codeDialog != null){
            codeDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps its callbacks from updating the dialog after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open keyboard; the next one leaves the screen.
        if (keyboardUtil != null && keyboardUtil.isShow()){
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A cancellable dialog with a single dismiss button that lists the tips built in
     * parseArgument.
     */
    private void showNoCodeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.park_cannot_receive_verification_code)
                .setMessage(cannotReceiveTip)
                .setCancelable(true)
                .setNegativeButton(R.string.known, null);
        builder.show();
    }

}
