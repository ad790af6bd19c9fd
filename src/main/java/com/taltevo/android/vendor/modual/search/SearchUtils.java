package com.taltevo.android.vendor.modual.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.vendor.modual.search.model.SearchResultDto;
import com.taltevo.rest.module.AccessControlType;

import java.util.Locale;

/**
 * Helpers of the search screens: the keyword marked in a result's text, and opening a result.
 */
public class SearchUtils {

    /**
     * text with every occurrence of keyword (case ignored) in the theme colour; null text gives "".
     */
    public static CharSequence keywordHighlight(Context context, String keyword, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int color = ContextCompat.getColor(context, R.color.sdk_color_theme);
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }

    /**
     * Opens the result through its router.
     */
    public static void gotoDetail(Context context, SearchResultDto dto) {
        if (dto == null) {
            return;
        }
        ModuleDispatchingController.forward(context, AccessControlType.LOGON.getCode(), dto.getRouter());
    }
}
