/*
 * Shows an in-app numeric keyboard in place of the system soft keyboard and feeds its keys into a
 * single EditText. The constructor inflates the keyboard layout into the given FrameLayout.
 * attachTo focuses the field, suppresses the system keyboard and reveals the KeyboardView with its
 * key listener, which then edits the text at the cursor or hides the keyboard. attachTo must be
 * called before hideKeyboard, since hiding clears focus on the stored EditText. Show and hide are
 * reported through OnKeyboardShownListener and mirrored in keyboardShown.
 */
package com.taltevo.android.vendor.module.aclink.main.password.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taltevo.android.vendor.module.aclink.R;

import java.lang.reflect.Method;

/**
 * 自定义键盘
 */
public class KeyboardUtil {

    private Activity activity;
    private EditText editText;
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    /**
     * Records the last show or hide call, not the visibility of the view itself.
     */
    private boolean keyboardShown;
    private OnKeyboardShownListener shownListener;
    /**
     * Only onKey acts; the remaining callbacks do nothing.
     */
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            // Edits happen at the selection start, so digits go where the cursor is, not always at
            // the end.
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {
                    // At cursor position 0 there is nothing before the cursor, so delete does
                    // nothing.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                hideKeyboard();
            } else {
                // Any other code is inserted as the character with that code, e.g. 49 becomes "1".
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public KeyboardUtil(Activity activity, FrameLayout contentLayout) {
        this.activity = activity;
        this.keyboard = new Keyboard(activity, R.xml.aclink_unsigned_number_keyboard);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is true, so inflate returns contentLayout itself and the keyboard view is
        // looked up inside it.
        View layout = inflater.inflate(R.layout.number_keyboard_view, contentLayout, true);
        this.keyboardView = (KeyboardView) layout.findViewById(R.id.keyboard_view);
    }

    /**
     * 给数字键盘绑定EditText
     */
    public void attachTo(EditText editText) {
        // The listener hears about the show before focus and visibility change.
        if (null != shownListener) {
            shownListener.onShown(true);
        }
        keyboardShown = true;

        this.editText = editText;
        this.editText.requestFocus();
        // The system keyboard is suppressed after focusing, so the focus request does not leave it
        // open.
        hideSystemKeyboard(activity.getApplicationContext(), this.editText);
        showKeyboardView();
    }

    public void hideKeyboard() {
        if (null != shownListener) {
            shownListener.onShown(false);
        }
        keyboardShown = false;

        // Dropping focus on hide means a later attachTo requests it again.
        editText.clearFocus();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.keyboard_bottom_out);
        keyboardView.setAnimation(animation);
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isShowKeyboard() {
        return keyboardShown;
    }

    public void setOnKeyboardShownListener(OnKeyboardShownListener listener) {
        shownListener = listener;
    }

    private void showKeyboardView() {
        // The key listener is attached again on each show, and key preview popups are turned off.
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.keyboard_bottom_in);
        keyboardView.setAnimation(animation);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemKeyboard(Context context, EditText EditText) {
        // From API 11 the field keeps its input type and only the soft input on focus is switched
        // off by reflection; a reflection failure is printed and ignored, so the explicit hide
        // below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(EditText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On older versions TYPE_NULL keeps the system keyboard from opening for this field.
            EditText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes a system keyboard that is already open for this window.
        inputMethodManager.hideSoftInputFromWindow(EditText.getWindowToken(), 0);
    }

    public interface OnKeyboardShownListener {
        void onShown(boolean isShown);
    }
}
