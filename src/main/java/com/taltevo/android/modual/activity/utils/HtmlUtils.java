package com.taltevo.android.modual.activity.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text helpers for the HTML descriptions of activities.
 */
public class HtmlUtils {

    /**
     * The plain text of an HTML fragment, trimmed; "" for an empty one.
     */
    public static String getContentByHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
