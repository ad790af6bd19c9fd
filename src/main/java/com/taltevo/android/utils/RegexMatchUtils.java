package com.taltevo.android.utils;

import java.util.regex.Pattern;

public class RegexMatchUtils {

    private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * A mainland resident identity card number: 18 characters, a valid date, and its last
     * character the check code of the first 17.
     */
    public static boolean isIdentityCard(String number) {
        if (number == null || !ID_CARD.matcher(number.trim()).matches()) {
            return false;
        }
        String id = number.trim().toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECKS[sum % 11] == id.charAt(17);
    }
}
