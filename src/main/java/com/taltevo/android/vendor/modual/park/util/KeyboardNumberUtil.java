/*
 * Drives a custom in-app keyboard for entering a licence plate across a row of single-character
 * EditText fields. Touching a field suppresses the system input method and shows the
 * NumberKeyboardView. Focusing a field makes it current and switches between the province keyboard
 * (field 0) and the number/letter keyboard. Key presses write into the current field, advance or
 * delete backwards, then report the text of all fields except id 7 to OnCodeFinishListener. Each
 * field's view id must equal its list index, because ids serve as list positions.
 */
package com.taltevo.android.vendor.modual.park.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 数字键盘工具类
 */

public class KeyboardNumberUtil {

    private Keyboard provinceKeyboard;
    private Keyboard numberLetterKeyboard;
    private NumberKeyboardView keyboardView;
    /**
     * Starts false and becomes true when field 7 gains focus or setText reaches index 7; from then
     * on, typing in field 6 advances into field 7.
     */
    private Boolean plateFieldFilled = false; // 是否启用第八位输入框
    /**
     * Updated on focus changes, by setText and by onKey. The constructor's setText call assigns it
     * whenever the list is not empty, so onKey has a field to read.
     */
    private EditText currentEditText; // 记录当前正在操作的EditText

    private ArrayList<KeyBoardEdtiText> editTexts; // 待输入的EditText集合

    private Activity activity;
    private OnCodeFinishListener codeFinishListener; // 监听完成事件

    @SuppressLint("ClickableViewAccessibility")
    public KeyboardNumberUtil(final Activity activity, NumberKeyboardView keyboardView, ArrayList<KeyBoardEdtiText> editTextList, final VerificationCodeView codeView) {
        this.activity = activity;
        this.editTexts = editTextList;
        provinceKeyboard = new Keyboard(activity, R.xml.province_abbreviation);
        numberLetterKeyboard = new Keyboard(activity, R.xml.number_or_letters);
        this.keyboardView = keyboardView;

        this.keyboardView.setKeyboard(provinceKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(keyboardActionListener); // 设置键盘点击事件

        for (EditText editText : editTexts) {

            editText.setOnTouchListener((v, event) -> {
                hideSoftInputMethod((EditText) v);
                showKeyboard();
                // Returning false lets the EditText handle the touch as usual, so it still gains
                // focus and fires the focus listener below.
                return false;
            });

            editText.setOnFocusChangeListener((v, hasFocus) -> {
                currentEditText = (EditText) v;
                int editId = currentEditText.getId();
                // Field 7 gets the VerificationCodeView's background when focused, and this also
                // enables it for auto-advance.
                if (editId == 7) {
                    v.setBackgroundResource(codeView.getmEtTextBg());
                    plateFieldFilled = true;
                }
                switchKeyboard(editId); // 切换键盘
            });
        }
        // Pre-fills the first two fields with this default prefix, which leaves the current field
        // at index 1.
        setText("粤B");

    }

    /**
     * 隐藏系统输入法
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns the result of hideSoftInputFromWindow, or false when the InputMethodManager
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
        return false;
    }

    /**
     * 清空所有的 {@link EditText} 内容
     */
    public void clearText() {
        for (EditText editText : editTexts) {
            editText.setText("");
        }
    }

    /**
     * 隐藏数字键盘
     */
    public void hideKeyboard() {
        keyboardView.hideKeyboard();
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftInputMethod(final EditText ed) {
        // Stops the window from opening the system keyboard by itself; the reflective call below
        // then stops this field from opening it on focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;

        // The method name depends on the platform level. Below Ice Cream Sandwich there is none,
        // and the field falls back to TYPE_NULL, which also keeps the system keyboard away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> clazz = EditText.class;
            Method method;

            try {
                method = clazz.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // Same fallback as on old platforms when the method is absent; the other failures
                // are only logged and leave the field as it was.
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否正在显示数字键盘
     */
    public boolean isShow() {
        return keyboardView.isShow();
    }

    /**
     * 设置输入完成监听
     */
    public void setOnCodeFinishListener(OnCodeFinishListener mOnCodeFinishListener) {
        this.codeFinishListener = mOnCodeFinishListener;
    }

    /**
     * 设置需要显示的车牌号码。
     *
     * @param text 这个内容必须是查询出来的车牌号码
     */
    public void setText(String text) {
        // Null or empty text leaves the fields untouched. Otherwise all fields are cleared and
        // then written one character per field. For example, a nine-character text on eight fields
        // fills indexes 0 to 7 and returns when i reaches 8. Reaching index 7 swaps that field's
        // background and sets plateFieldFilled.
        if (TextUtils.isEmpty(text))
            return;

        clearText();
        char[] textChar = text.toCharArray();
        for (int i = 0; i < textChar.length; i++) {
            char number = textChar[i];
            if (i == editTexts.size())
                return;
            editTexts.get(i).setText(Character.toString(number));
            currentEditText = editTexts.get(i); // 记录当前使用的EditText

            if (i == 7) {
                editTexts.get(i).setBackgroundResource(R.drawable.et_plate_number_bg_transparent); // 改变背景
                plateFieldFilled = true;
            }
        }
    }

    /**
     * 显示数字键盘
     */
    public void showKeyboard() {
        keyboardView.showKeyboard();
    }

    @Override
    public String toString() {
        // Concatenates every field's text in list order; empty fields add nothing, so the result
        // has no gaps.
        StringBuffer strBuffer = new StringBuffer();
        for (EditText editText : editTexts) {
            strBuffer.append(editText.getText());
        }

        return strBuffer.toString();
    }

    /**
     * 获取除第八位以外的输入框内容
     */
    public String toStringSeven() {
        // Skips the field whose id is 7, so with eight fields this returns at most seven
        // characters.
        StringBuffer bufferSeven = new StringBuffer();
        for (EditText bufferSevenEditText : editTexts) {
            if (bufferSevenEditText.getId() != 7) {
                bufferSeven.append(bufferSevenEditText.getText());
            }
        }
        return bufferSeven.toString();
    }

    /**
     * 根据输入框位置切换键盘，第一位使用省份简称键盘
     *
     * @param id 输入框位置
     */
    private void switchKeyboard(int id) {
        // The key type is passed to the keyboard view on every switch, even when the keyboard
        // layout stays the same.
        keyboardView.setNumberKeyType(id); // 设置键盘类型
        if (id == 0) {
            keyboardView.setKeyboard(provinceKeyboard);
        } else {
            keyboardView.setKeyboard(numberLetterKeyboard);
        }
    }

    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            int editTextId = currentEditText.getId();
            switch (primaryCode) {
                case 73:
                case 79: // 忽略字母I和O
                    return;
                case -1: // 切换到字母数字键盘
                    switchKeyboard(1);
                    break;
                case -2: // 切换到省份简称键盘
                    switchKeyboard(0);
                    break;
                case -3: // 删除
                    EditText nowEditText = editTexts.get(editTextId);
                    // Deleting clears the current field if it holds a character. On an empty field
                    // it clears and focuses the previous one instead. On an empty field 0 it does
                    // nothing.
                    if (nowEditText.getText().length() >= 1) {
                        nowEditText.setText("");
                        nowEditText.requestFocus(); // 强制获得光标
                        currentEditText = nowEditText;
                    } else {
                        if (editTextId > 0) {
                            EditText tempEditText = editTexts.get(editTextId - 1);
                            tempEditText.setText("");
                            tempEditText.requestFocus();
                            currentEditText = tempEditText;
                        }
                    }
                    break;
                default:
                    // Every other key code is taken as a character code and written into the
                    // current field, replacing its single character.
                    char primaryChar = (char) primaryCode;
                    String key = Character.toString(primaryChar);
                    currentEditText.setText(key);
                    int tempid = currentEditText.getId();
                    // Advances to the next field unless the current one is the last. For example,
                    // typing in field 6 moves to field 7 only when plateFieldFilled is true;
                    // otherwise focus stays on field 6.
                    if (tempid < (editTexts.size() - 1)) {
                        tempid++;
                        if (tempid == 7 && !plateFieldFilled) {
                            break;
                        }
                        currentEditText = editTexts.get(tempid);
                        currentEditText.requestFocus();
                    }
                    break;
            }

            if (codeFinishListener != null) {
                codeFinishListener.onCodeFinishComplete(KeyboardNumberUtil.this.toStringSeven());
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
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }

    };

    /**
     * 获取输入框内容监听器
     */
    public interface OnCodeFinishListener {
        /**
         * 输入完成
         *
         * @param content, 返回字符串
         */
        void onCodeFinishComplete(String content);
    }

}
