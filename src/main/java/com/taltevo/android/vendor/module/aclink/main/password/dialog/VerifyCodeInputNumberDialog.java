/*
 * Shows a verification-code entry sheet: a full-width dialog pinned to the bottom of the screen,
 * with a password field driven by a custom number keyboard instead of the system one. Typing,
 * completion, retry, "code not received", submit and close are passed to listeners the caller
 * registers. The back key and the close view dismiss the dialog and finish the host activity,
 * unless an OnBackListener is set. When the keyboard is open, back only hides the keyboard. show()
 * attaches the keyboard and animates the content in; dismiss() animates it out and hides the
 * keyboard before the window closes.
 */
package com.taltevo.android.vendor.module.aclink.main.password.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.password.widget.KeyboardUtil;
import com.taltevo.android.vendor.module.aclink.main.password.widget.PasswordEditText;

public class VerifyCodeInputNumberDialog extends Dialog {
    /**
     * Host activity; it supplies the animations and screen width, and it is finished on back or
     * close when no OnBackListener is set.
     */
    private Activity activity;

    private PasswordEditText passwordEditText;
    private SubmitMaterialButton submitButton;
    private KeyboardUtil keyboardUtil;

    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView tipView;
    private TextView closeView;
    private TextView unreceivedCodeView;
    private TextView retryButton;

    private OnPasswordCompleteListener onPasswordCompleteListener;
    private OnClickRetryListener onClickRetryListener;
    private OnBackListener onBackListener;
    private OnConfirmListener onConfirmListener;


    public VerifyCodeInputNumberDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        bindListeners();
    }

    //清空密码框
    public void clearPassword() {
        this.passwordEditText.setText("");
    }

    @Override
    public void dismiss() {
        // Plays the scale-out animation and hides the content before the window goes, so the sheet
        // does not just vanish.
        contentLayout.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.paytype_dialog_scale_out));
        contentLayout.setVisibility(View.GONE);
        // Hides the custom keyboard with the dialog, so it is not left open after dismissal.
        if (keyboardUtil.isShowKeyboard()) {
            keyboardUtil.hideKeyboard();
        }
        super.dismiss();
    }

    public KeyboardUtil getKeyboardUtil() {
        return keyboardUtil;
    }

    public boolean isRetryEnabled() {
        return retryButton.isEnabled();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the back key and returns true, so Dialog's default handling (cancel) never
        // runs; handleBack decides what back does.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public void setOnClickRetryListener(OnClickRetryListener onClickRetryListener) {
        this.onClickRetryListener = onClickRetryListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnPasswordCompleteListener(OnPasswordCompleteListener onPasswordCompleteListener) {
        this.onPasswordCompleteListener = onPasswordCompleteListener;
    }

    public void setPlaintext(boolean isPlaintext) {
        this.passwordEditText.setPlaintext(isPlaintext);
    }

    /**
     * Overload for a string resource; unlike the String overload, it does not skip empty values.
     */
    public void setRetryBtnText(@StringRes int tipRes) {
        this.retryButton.setText(tipRes);
    }

    public void setRetryBtnText(String tip) {
        // A null or empty tip leaves the button's current text unchanged.
        if (!TextUtils.isEmpty(tip)) {
            this.retryButton.setText(tip);
        }
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryButton.setEnabled(retryEnabled);
    }

    public void setShowUnreceivedCode(boolean showUnreceivedCode) {
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when the
        // link is toggled.
        this.unreceivedCodeView.setVisibility(showUnreceivedCode ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTip(String tip) {
        // An empty tip hides the view entirely; setting a tip makes it visible again.
        if (TextUtils.isEmpty(tip)) {
            this.tipView.setVisibility(View.GONE);
        } else {
            this.tipView.setText(tip);
            this.tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is attached after super.show(), so it opens against a window that is
        // already showing.
        this.keyboardUtil.attachTo(this.passwordEditText);
        contentLayout.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.paytype_dialog_scale_in));
        // contentLayout starts GONE in initViews, so the content only appears through this
        // scale-in animation.
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void showTip(boolean show) {
        // Toggles visibility only; the last text set by setTip is kept.
        this.tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateState(int state) {
        // Forwards the submit button's state; the text watcher below sets it to 1 at six
        // characters and to 0 otherwise.
        this.submitButton.updateState(state);
    }

    private void initViews() {
        Window win = getWindow();
        // requestFeature must be called before setContentView; Android rejects a window feature
        // once content is set.
        win.requestFeature(Window.FEATURE_NO_TITLE);

        win.setContentView(R.layout.aclink_dialog_verify_code_input_layout);
        win.setWindowAnimations(R.style.PayTypeDialog);                                                 // 添加动画
        // A fully transparent background, so only the layout's own drawing is seen.
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = DensityUtils.displayWidth(this.activity);
        lp.gravity = Gravity.BOTTOM;    // 此处可以设置dialog显示的位置
        win.setAttributes(lp);
        // Touching outside does not close the sheet; leaving goes only through back or close.
        this.setCanceledOnTouchOutside(false);

        this.contentLayout = findViewById(R.id.layout_content);
        this.contentLayout.setVisibility(View.GONE);
        this.passwordEditText = findViewById(R.id.edit_password);
        this.closeView = findViewById(R.id.tv_close);
        this.retryButton = findViewById(R.id.btn_retry_code);
        this.unreceivedCodeView = findViewById(R.id.tv_unreceive_code);
        this.titleView = findViewById(R.id.tv_title);
        this.tipView = findViewById(R.id.tv_tip);
        this.submitButton = findViewById(R.id.btn_submit);
        FrameLayout keyboard = findViewById(R.id.layout_keyboard);
        // The keyboard is built over the layout's keyboard container and is attached to the
        // password field later, on show or on a tap.
        this.keyboardUtil = new KeyboardUtil(this.activity, keyboard);
    }

    /**
     * Checks in a fixed order: an open keyboard is hidden and nothing else happens; otherwise a
     * registered OnBackListener takes over; otherwise the dialog is dismissed and the activity
     * finished.
     */
    private void handleBack() {
        //密码数字键盘的退格事件跟 Dialog 的 onBack() 事件冲突，手机的 back 键和软键盘的 back 键都从这里处理。
        //若嵌套了将处理权交还回父对象
        // 1.数字键盘的弹出隐藏处理
        if (keyboardUtil.isShowKeyboard()) {
            keyboardUtil.hideKeyboard();
            return;
        }

        // 2.对象中传入了对话框后退回调接口实现，则取处理权给此接口处理
        if (null != this.onBackListener) {
            this.onBackListener.onBack();
            return;
        }

        //将dialog取消事件解除
        this.setOnDismissListener(null);
        dismiss();

        // 3.关闭Activity
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }

    private void bindListeners() {
        this.passwordEditText.setOnClickListener(this.mildClickListener);
        // Relays completion only when a caller has registered a listener; otherwise the event is
        // dropped.
        this.passwordEditText.setOnPasswordCompleteListener(password -> {
            if (null != onPasswordCompleteListener) {
                onPasswordCompleteListener.onPasswordComplete(password);
            }
        });
        this.passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 6 digits entered: enable the submit button
                if (s.toString().length() == 6) {
                    // For example, deleting one digit from six leaves five, and the state drops
                    // back to 0.
                    updateState(1);
                } else {
                    updateState(0);
                }
            }
        });
        // All five clickable views share one listener, which tells them apart by view id.
        this.submitButton.setOnClickListener(this.mildClickListener);
        this.retryButton.setOnClickListener(this.mildClickListener);
        this.closeView.setOnClickListener(this.mildClickListener);
        this.unreceivedCodeView.setOnClickListener(this.mildClickListener);
    }

    /**
     * A field initializer, so it is set before the constructor body runs; bindListeners can use it
     * even though it is declared below.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // Close, unlike back, does not hide an open keyboard first; with an OnBackListener it
            // calls onClose rather than onBack.
            if (view.getId() == R.id.tv_close) {
                if (null != onBackListener) {
                    onBackListener.onClose();
                } else {
                    dismiss();

                    // 3.关闭Activity
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            } else if (view.getId() == R.id.edit_password) {
                // Tapping the field reopens the keyboard only when it is hidden, so repeat taps do
                // not attach it again.
                if (!keyboardUtil.isShowKeyboard()) {
                    keyboardUtil.attachTo(passwordEditText);
                }
            } else if (view.getId() == R.id.btn_retry_code) {
                if (null != onClickRetryListener) {
                    onClickRetryListener.onClickRetry();
                }
            } else if (view.getId() == R.id.tv_unreceive_code) {
                if (null != onClickRetryListener) {
                    onClickRetryListener.onUnreceivedCode();
                }
            } else if (view.getId() == R.id.btn_submit) {
                if (null != onConfirmListener) {
                    // Submits the trimmed field text; the button's enabled state is not checked
                    // here.
                    onConfirmListener.onConfirm(passwordEditText.getText().toString().trim());
                }
            }
        }
    };

    /**
     * Two callbacks: onClickRetry for the retry button and onUnreceivedCode for the "code not
     * received" view.
     */
    public interface OnClickRetryListener {
        void onClickRetry();

        void onUnreceivedCode();
    }
}
