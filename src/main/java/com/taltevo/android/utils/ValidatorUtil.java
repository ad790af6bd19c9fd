package com.taltevo.android.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.taltevo.android.utils.manager.ToastManager;

import java.util.regex.Pattern;

/**
 * Input checks (phone number, e-mail) and length limits for text fields.
 */
public class ValidatorUtil {

    private static final Pattern PHONE = Pattern.compile("^[+]?[0-9][0-9\\-]{4,19}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    /**
     * Digits (a leading "+" and dashes allowed), 5 to 20 characters: mobile and fixed lines.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * The number of characters the user sees (a Chinese character and a letter count one each).
     */
    public static int getCharacterCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    /**
     * Limits editText to maxLength, a Chinese character counting as two; input past the limit is
     * cut and message shown.
     */
    public static void lengthFilter(Context context, EditText editText, int maxLength, String message) {
        addFilter(context, editText, maxLength, message, true);
    }

    /**
     * Limits editText to maxLength characters, whatever the script; input past the limit is cut
     * and message shown.
     */
    public static void lengthFilterIgnoreChineseOrEnglish(Context context, EditText editText, int maxLength, String message) {
        addFilter(context, editText, maxLength, message, false);
    }

    private static void addFilter(final Context context, EditText editText, final int maxLength, final String message, final boolean chineseDouble) {
        if (editText == null) {
            return;
        }
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int kept = weight(dest, 0, dstart, chineseDouble) + weight(dest, dend, dest.length(), chineseDouble);
                int room = maxLength - kept;
                int i = start;
                while (i < end) {
                    int w = weight(source, i, i + 1, chineseDouble);
                    if (w > room) {
                        break;
                    }
                    room -= w;
                    i++;
                }
                if (i == end) {
                    return null;
                }
                if (message != null && context != null) {
                    ToastManager.show(context, message);
                }
                return source.subSequence(start, i);
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    private static int weight(CharSequence text, int start, int end, boolean chineseDouble) {
        int weight = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            weight += chineseDouble && isChinese(c) ? 2 : 1;
        }
        return weight;
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
