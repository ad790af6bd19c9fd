/*
 * Shows a bottom-anchored dialog where the user types a payment verification code on an in-dialog
 * keyboard and can ask for a new code. The constructor builds the window and looks up the views
 * before it binds the clicks. A finished entry from PasswordEditText arrives in onPasswordComplete
 * and is passed to OnConfirmListener.onConfirm. The get-code button calls
 * onRequestGetVerificationCode, and the caller then runs startCountDownTimer to lock the button
 * for 60 seconds. The back key first hides the keyboard and only dismisses the dialog on a second
 * press.
 */
package com.taltevo.android.pay.v2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.pay.OnPasswordCompleteListener;
import com.taltevo.android.vendor.module.aclink.main.password.widget.KeyboardUtil;
import com.taltevo.android.pay.widget.PasswordEditText;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.utils.DensityUtils;

public class PayVerificationCodeInputDialog extends Dialog implements OnPasswordCompleteListener {

    private Activity activity;
    private Window window;
    private TextView titleView;//标题
    private TextView hintView;
    private PasswordEditText passwordEditText;//密码输入框
    private Button getCodeButton;
    private KeyboardUtil keyboardUtil;

    /**
     * Both forwarding calls check for null, so code entries and get-code taps are dropped until
     * setOnConfirmListener is called.
     */
    private OnConfirmListener confirmListener;//输入完成及获取验证码的监听器

    private String mobile;
    /**
     * Each startCountDownTimer call replaces this reference with a new timer.
     */
    private CustomCountDownTimer countDownTimer;//倒数计时器

    /**
     * Sends clicks from the three views bound in bindClickListeners to their actions, matched by
     * view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                PayVerificationCodeInputDialog.this.dismiss();
            } else if (id == R.id.btn_get_verification_code) {
                if (confirmListener != null) {
                    confirmListener.onRequestGetVerificationCode();
                }
            } else if (id == R.id.edit_password) {
                // Tapping the input brings the keyboard back only when it is hidden, for example
                // after the first back press hid it.
                if (!keyboardUtil.isShowKeyboard()) {
                    keyboardUtil.attachTo(passwordEditText);
                }
            }
        }
    };

    /**
     * initWindow must run before bindClickListeners, because it sets the passwordEditText field
     * that bindClickListeners uses.
     */
    public PayVerificationCodeInputDialog(@NonNull Activity context, String mobile) {
        super(context);
        activity = context;
        this.mobile = mobile;
        initWindow();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    //处理返回键逻辑
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Reads the key code from the event rather than the parameter, and consumes back so that
        // handleBack alone decides what happens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPasswordComplete(String password) {
        if (confirmListener != null) {
            confirmListener.onConfirm(password);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void startCountDownTimer() {
        // Runs 60000 ms in 1000 ms ticks; at 59500 ms left, 59500 / 1000 = 59 gives "(59s)" on a
        // disabled button, and onFinish restores the plain text and enables it.
        countDownTimer = new CustomCountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                getCodeButton.setText(R.string.verify_code_retry);
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(getContext().getString(R.string.verify_code_retry) + "(" + millisUntilFinished / 1000 + "s)");
                getCodeButton.setEnabled(false);
            }
        };
        countDownTimer.start();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        passwordEditText.setOnClickListener(clickListener);
        findViewById(R.id.btn_get_verification_code).setOnClickListener(clickListener);
    }

    private void initWindow() {
        //通过Window设置宽高
        window = getWindow();
        // Android requires window features to be requested before content is set, so this line
        // must stay ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.layout_pay_verificationcode_input_dialog);
        window.setWindowAnimations(R.style.TranslateFromBottom);
        // A fully transparent window background lets the layout's own background show around the
        // panel.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.displayWidth(getContext());//宽度铺满屏幕
        // Multiplying before dividing keeps integer precision; a 1920 px tall display gives 1920 *
        // 3 / 4 = 1440 px.
        lp.height = DensityUtils.displayHeight(getContext()) * 3 / 4;//高度占据屏幕的3/4
        lp.gravity = Gravity.BOTTOM;//设置位置
        window.setAttributes(lp);
        //设置点击外部区域，dialog取消
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.please_input_pay_verify_code);

        hintView = (TextView) findViewById(R.id.tv_hint);
        // Shows only the last four characters of a longer number, so "13800001234" becomes "1234";
        // a number of four characters or fewer is shown whole, and null leaves the hint text
        // unset.
        if (mobile != null) {
            if (mobile.length() > 4) {
                hintView.setText(getContext().getString(R.string.verify_code_has_send, mobile.substring(mobile.length() - 4)));
            } else {
                hintView.setText(getContext().getString(R.string.verify_code_has_send, mobile));
            }
        }
        passwordEditText = (PasswordEditText) findViewById(R.id.edit_password);
        passwordEditText.setOnPasswordCompleteListener(this);
        getCodeButton = (Button) findViewById(R.id.btn_get_verification_code);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_keyboard);
        keyboardUtil = new KeyboardUtil(activity, frameLayout);
        // Attaching here makes the keyboard show as soon as the dialog opens.
        keyboardUtil.attachTo(passwordEditText);
    }

    private void handleBack() {
        if (keyboardUtil.isShowKeyboard()) {
            keyboardUtil.hideKeyboard();
        } else {
            // Clearing the dismiss listener means a listener set by the caller does not fire when
            // back closes the dialog, while the cancel button and outside touches still trigger
            // it.
            setOnDismissListener(null);
            dismiss();
        }
    }

    /**
     * Implemented by the caller to receive the entered code and requests for a new code.
     */
    public interface OnConfirmListener {
        void onConfirm(String password);

        void onRequestGetVerificationCode();
    }
}
