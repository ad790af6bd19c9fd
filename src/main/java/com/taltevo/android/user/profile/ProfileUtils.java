package com.taltevo.android.user.profile;

/**
 * Helpers of the profile screens.
 */
public class ProfileUtils {

    /**
     * Masks the four digits before the last four of a phone number: "13800001234" shows as
     * "138****1234", "+86 13800001234" as "+86 138****1234". Shorter numbers are shown as they are.
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
    }
}
