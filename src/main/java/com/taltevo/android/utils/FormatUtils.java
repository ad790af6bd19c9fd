package com.taltevo.android.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Number formats for display.
 */
public class FormatUtils {

    /**
     * A whole number without grouping, e.g. 1234567 -> "1234567".
     */
    public static String getFormatNum1(double number) {
        return new DecimalFormat("0").format(number);
    }

    /**
     * Two digits at least, e.g. 5 -> "05" (hours and minutes).
     */
    public static String getFormatNum2(int number) {
        return new DecimalFormat("00").format(number);
    }

    /**
     * Two decimals, e.g. 12.5 -> "12.50".
     */
    public static String getFormatNum4(double number) {
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * Two decimals with thousands grouping, e.g. 12345.6 -> "12,345.60" (amounts).
     */
    public static String getFormatNum7(double number) {
        return new DecimalFormat("#,##0.00").format(number);
    }

    /**
     * An amount in cents as yuan: the decimal point moved two places left, e.g. 1250 -> 12.5.
     */
    public static double moveLeftPointTwo(Number number) {
        return new BigDecimal(number.toString()).movePointLeft(2).doubleValue();
    }
}
