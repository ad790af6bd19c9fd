/*
 * Bottom dialog that collects a payment password in a PasswordEditText fed by a KeyboardUtil built
 * over a frame in the layout. When the field reports a complete password, it is passed on to an
 * OnPasswordInputListener. Back, the back key and the cancel label all reach cancelInput, which
 * hides a showing keyboard and otherwise closes the dialog and reports onCancel. The cancel label
 * hides the keyboard itself first.
 */
package com.taltevo.android.pay.v2.dialog;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.pay.OnPasswordCompleteListener;
import com.taltevo.android.vendor.module.aclink.main.password.widget.KeyboardUtil;
import com.taltevo.android.pay.widget.PasswordEditText;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;

public class PayPasswordInputDialog extends Dialog implements OnPasswordCompleteListener {

    /**
     * Kept so KeyboardUtil can be built with the Activity rather than the dialog context.
     */
    private Activity activity;
    private Window window;
    private TextView titleView;
    private PasswordEditText passwordEditText;

    // Keyboard
    private KeyboardUtil keyboardUtil;

    // Input listener
    private OnPasswordInputListener inputListener;

    public PayPasswordInputDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        setupViews();
        bindListeners();
    }

    public void clearPassword() {
        // Empties the field so the host can ask for the password again without building a new
        // dialog.
        passwordEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        cancelInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the back key so the default dialog cancel does not run; cancelInput decides
        // between hiding the keyboard and closing.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            cancelInput();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPasswordComplete(String password) {
        if (inputListener != null) {
            inputListener.onPasswordComplete(password);
        }
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        inputListener = listener;
    }

    public void setTitle(String title) {
        // A null or empty title keeps the default prompt set in setupViews.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void bindListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        passwordEditText.setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                keyboardUtil.hideKeyboard();
                cancelInput();
            } else if (id == R.id.edit_password) {
                // Attaches the keyboard again only when it is hidden, so tapping the field brings
                // it back after back hid it.
                if (!keyboardUtil.isShowKeyboard()) {
                    keyboardUtil.attachTo(passwordEditText);
                }
            }
        }
    };

    private void setupViews() {
        window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.layout_pay_password_input_dialog);
        window.setWindowAnimations(R.style.TranslateFromBottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.displayWidth(getContext());
        params.height = DensityUtils.displayHeight(getContext()) * 3 / 4;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        // Unlike the confirm dialog, an outside touch closes this one through the normal Dialog
        // cancel path, which does not pass through cancelInput.
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.please_input_pay_password);

        passwordEditText = (PasswordEditText) findViewById(R.id.edit_password);
        passwordEditText.setOnPasswordCompleteListener(this);

        // Keyboard initialize
        FrameLayout layoutKeyboard = (FrameLayout) findViewById(R.id.layout_keyboard);
        // Attached during setup, before any tap on the field.
        this.keyboardUtil = new KeyboardUtil(activity, layoutKeyboard);
        keyboardUtil.attachTo(passwordEditText);
    }

    /**
     * Cancel input
     */
    private void cancelInput() {
        // Hide keyboard if it is showing
        if (keyboardUtil.isShowKeyboard()) {
            keyboardUtil.hideKeyboard();
        } else {
            // The dismiss listener is cleared first, so closing by cancel reports only onCancel to
            // the host.
            setOnDismissListener(null);
            dismiss();

            if (inputListener != null) {
                inputListener.onCancel();
            }
        }
    }

    public interface OnPasswordInputListener {
        void onPasswordComplete(String password);
        void onCancel();
    }
}
