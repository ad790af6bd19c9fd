package com.taltevo.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.regex.Pattern;

/**
 * Checks of the logon and account forms (phone number, password) and the phone's region code;
 * a missing region is China's (86).
 */
public class LoginUtils {

    public static final int CHINA_REGION_CODE = 86;
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * The region code sent to the server: the picked one, else China's.
     */
    public static Integer getRegionCode(Integer code) {
        return code == null ? CHINA_REGION_CODE : code;
    }

    /**
     * True for China's region as the picker shows it ("+86"), or none picked.
     */
    public static boolean isChinaRegion(String regionCodeText) {
        if (TextUtils.isEmpty(regionCodeText)) {
            return true;
        }
        String code = regionCodeText.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        return String.valueOf(CHINA_REGION_CODE).equals(code);
    }

    /**
     * The region as shown before a number: its text ("+852"), else "+" and its code.
     */
    public static String getRegionCodeDisplay(String regionCode, Integer code) {
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode.startsWith("+") ? regionCode : "+" + regionCode;
        }
        return "+" + getRegionCode(code);
    }

    /**
     * The number as shown in messages: with its region in front where foreign numbers are
     * supported.
     */
    public static String getPhoneWithRegionCode(String regionCode, Integer code, String phone, boolean supportForeignPhone) {
        if (!supportForeignPhone) {
            return phone;
        }
        return getRegionCodeDisplay(regionCode, code) + " " + phone;
    }

    /**
     * Shows the region picker where foreign numbers are supported, else the phone icon.
     */
    public static void configRegionPickerVisible(View regionLayout, View phoneIcon, boolean supportForeignPhone) {
        if (regionLayout != null) {
            regionLayout.setVisibility(supportForeignPhone ? View.VISIBLE : View.GONE);
        }
        if (phoneIcon != null) {
            phoneIcon.setVisibility(supportForeignPhone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1. Tells the user what is wrong.
     */
    public static boolean checkPhone(EditText phoneEdit, Context context) {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastManager.show(context, R.string.login_utils_phone_empty);
            phoneEdit.requestFocus();
            return false;
        }
        if (!CHINA_MOBILE.matcher(phone).matches()) {
            ToastManager.show(context, R.string.login_utils_phone_invalid);
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A password of min to max characters. Tells the user what is wrong.
     */
    public static boolean checkPassword(EditText passwordEdit, Context context, int min, int max) {
        String password = passwordEdit.getText().toString();
        if (password.isEmpty()) {
            ToastManager.show(context, R.string.login_utils_password_empty);
            passwordEdit.requestFocus();
            return false;
        }
        if (password.length() < min || password.length() > max) {
            ToastManager.show(context, context.getString(R.string.login_utils_password_length, min, max));
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The new password checked as checkPassword does, and typed the same twice.
     */
    public static boolean checkForgotPasswd(Context context, EditText passwordEdit, EditText confirmEdit, int min, int max) {
        if (!checkPassword(passwordEdit, context, min, max)) {
            return false;
        }
        if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
            ToastManager.show(context, R.string.login_utils_password_not_same);
            confirmEdit.requestFocus();
            return false;
        }
        return true;
    }
}
