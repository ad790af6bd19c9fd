/*
 * Shows a full-screen, transparent dialog in which the user types a code on a custom on-screen
 * keyboard, with title, subtitle, account, tip and retry rows that their setters hide when given
 * empty text. init finds the views and creates the KeyboardUtil over the keyboard container. show
 * attaches the keyboard to the code field and scales the content in, while dismiss scales it out
 * and hides the keyboard. A finished code goes through onPasswordComplete to the listener set by
 * setOnPasswordCompleteListener, and retry and code-not-received taps go to the
 * OnClickRetryListener. Back first hides a visible keyboard; back and close then defer to an
 * OnBackListener when one is set, and otherwise dismiss and finish the host activity.
 */
package com.taltevo.android.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.pay.OnBackListener;
import com.taltevo.android.pay.OnPasswordCompleteListener;
import com.taltevo.android.vendor.module.aclink.main.password.widget.KeyboardUtil;
import com.taltevo.android.pay.widget.PasswordEditText;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;

public class PayInputNumberCodeDialog extends Dialog {

    private Activity mActivity;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mPayAccount;
    private TextView mTip;
    private PasswordEditText mPasswordEditText;
    private ImageView mCloseBtn;
    private TextView mRetryBtn;
    private TextView mUnreceiveCode;
    private RelativeLayout mRetryLayout;
    private LinearLayout mContentLayout;
    private OnClickRetryListener mListener;
    private OnBackListener mBackListener;
    /**
     * Null until set; a completed code is then dropped.
     */
    private OnPasswordCompleteListener mPasswordCompleteListener;
    /**
     * Created in init; show, dismiss, handleBack and taps on the code field all read or change its
     * keyboard state.
     */
    private KeyboardUtil mKeyboardUtil;

    /**
     * A String overload of Dialog's setTitle that writes to the layout's own title view, since
     * init turns the window title off; null or empty text hides the view rather than leaving a
     * blank line.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            mTip.setVisibility(View.GONE);
        } else {
            mTip.setText(tip);
            mTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only toggles visibility, so the tip shows text only if setTip supplied some earlier.
     */
    public void showTip(boolean show) {
        mTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setVisibility(View.GONE);
        } else {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClickRetryListener {

        void onClickRetry();

        void onUnreceiveCode();

    }

    public PayInputNumberCodeDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
        init();
        bindListener();
    }

    public void clearPassword() {
        mPasswordEditText.setText("");
    }

    /**
     * Every dismissal path in this class, including close and back, goes through here: the content
     * is hidden with the scale-out animation and a visible keyboard is hidden before the window
     * itself is dismissed.
     */
    @Override
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.paytype_dialog_scale_out);
        mContentLayout.setAnimation(animation);
        mContentLayout.setVisibility(View.GONE);
        if (mKeyboardUtil.isShowKeyboard()) {
            mKeyboardUtil.hideKeyboard();
        }
        super.dismiss();
    }

    public KeyboardUtil getKeyboardUtil() {
        return mKeyboardUtil;
    }

    public boolean isRetryEnabled() {
        return mRetryBtn.isEnabled();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Consumes the back key on key down without calling the superclass and routes it through
     * handleBack; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnBackListener(OnBackListener listener) {
        mBackListener = listener;
    }

    public void setOnClickRetryListener(OnClickRetryListener listener) {
        mListener = listener;
    }

    public void setOnPasswordCompleteListener(OnPasswordCompleteListener listener) {
        mPasswordCompleteListener = listener;
    }

    public void setPayAccount(String payAccount) {
        if (TextUtils.isEmpty(payAccount)) {
            mPayAccount.setVisibility(View.GONE);
        } else {
            mPayAccount.setText(payAccount);
            mPayAccount.setVisibility(View.VISIBLE);
        }
    }

    public void setPlaintext(boolean plaintext) {
        mPasswordEditText.setPlaintext(plaintext);
    }

    /**
     * Empty text hides the whole retry row; non-empty text sets the label and shows the row.
     */
    public void setRetryBtnText(String text) {
        if (TextUtils.isEmpty(text)) {
            mRetryLayout.setVisibility(View.GONE);
        } else {
            mRetryBtn.setText(text);
            mRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRetryEnabled(boolean enabled) {
        mRetryBtn.setEnabled(enabled);
    }

    public void setShowUnreceiveCode(boolean show) {
        // INVISIBLE rather than GONE, so the link keeps its space in the layout while hidden.
        mUnreceiveCode.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The window is shown first; then the keyboard is attached to the code field and the content,
     * kept GONE since init, is revealed with the scale-in animation.
     */
    @Override
    public void show() {
        super.show();
        mKeyboardUtil.attachTo(mPasswordEditText);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.paytype_dialog_scale_in);
        mContentLayout.setAnimation(animation);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    public void showRetryBtn(boolean show) {
        mRetryLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void init() {
        Window window = getWindow();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_pay_input_layout);
        window.setWindowAnimations(R.style.PayTypeDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // Fills the screen width and the display height less the status bar; e.g. a 1920 px
        // display with a 72 px status bar gives 1848 px.
        lp.width = DensityUtils.displayWidth(mActivity);
        lp.height = DensityUtils.displayHeight(mActivity) - DensityUtils.getStatusBarHeight(mActivity);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Outside touches do nothing; leaving goes through close or back only.
        setCanceledOnTouchOutside(false);

        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
        // Starts hidden so that show can reveal it with the scale-in animation.
        mContentLayout.setVisibility(View.GONE);
        mPasswordEditText = (PasswordEditText) findViewById(R.id.edit_password);
        mCloseBtn = (ImageView) findViewById(R.id.iv_close);
        mRetryLayout = (RelativeLayout) findViewById(R.id.rl_retry_code);
        mRetryBtn = (TextView) findViewById(R.id.btn_retry_code);
        mUnreceiveCode = (TextView) findViewById(R.id.tv_unreceive_code);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mSubTitleView = (TextView) findViewById(R.id.tv_sub_title);
        mPayAccount = (TextView) findViewById(R.id.tv_pay_account);
        mTip = (TextView) findViewById(R.id.tv_tip);
        FrameLayout layoutKeyboard = (FrameLayout) findViewById(R.id.layout_keyboard);

        // Built over the layout's keyboard container; it is attached to the code field only in
        // show or on a tap on the field.
        mKeyboardUtil = new KeyboardUtil(mActivity, layoutKeyboard);
    }

    /**
     * Three steps in order: a visible keyboard is hidden and nothing else happens; otherwise a set
     * OnBackListener receives onBack and decides; only without one is the dismiss listener
     * cleared, the dialog dismissed and the host finished unless it is already finishing.
     */
    private void handleBack() {
        if (mKeyboardUtil.isShowKeyboard()) {
            mKeyboardUtil.hideKeyboard();
        } else if (mBackListener != null) {
            mBackListener.onBack();
        } else {
            setOnDismissListener(null);
            dismiss();
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    private void bindListener() {
        mPasswordEditText.setOnClickListener(mClickListener);
        // Forwards through the field so the outer listener can be set or replaced at any time
        // after construction.
        mPasswordEditText.setOnPasswordCompleteListener(new OnPasswordCompleteListener() {
            @Override
            public void onPasswordComplete(String payCode) {
                if (mPasswordCompleteListener != null) {
                    mPasswordCompleteListener.onPasswordComplete(payCode);
                }
            }
        });
        mRetryBtn.setOnClickListener(mClickListener);
        mCloseBtn.setOnClickListener(mClickListener);
        mUnreceiveCode.setOnClickListener(mClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * bindListener attaches it to the four views.
     */
    private MildClickListener mClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                // With an OnBackListener set, close goes to its onClose and the dialog stays open
                // unless that listener closes it.
                if (mBackListener != null) {
                    mBackListener.onClose();
                    return;
                }

                // Unlike handleBack, this path keeps any dismiss listener.
                dismiss();
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            } else if (id == R.id.edit_password) {
                //点击密码输入框时，在未显示键盘情况下弹出键盘
                if (!mKeyboardUtil.isShowKeyboard()) {
                    mKeyboardUtil.attachTo(mPasswordEditText);
                }
            } else if (id == R.id.btn_retry_code) {
                // A disabled retry button gets no clicks, so setRetryEnabled(false) blocks this
                // branch; with no listener set the tap is dropped.
                if (mListener != null) {
                    mListener.onClickRetry();
                }
            } else if (id == R.id.tv_unreceive_code) {
                if (mListener != null) {
                    mListener.onUnreceiveCode();
                }
            }

        }
    };
}
