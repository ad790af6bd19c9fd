package com.taltevo.android.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Patterns;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;

/**
 * Text helpers: HTML tags stripped, and web addresses in a text made into links of a colour.
 */
public class StringUtils {

    /**
     * A link span and where it sits in the text (end exclusive).
     */
    public static class URLSpanModel {
        private URLSpan urlSpan;
        private int startPoint;
        private int endPoint;

        public URLSpanModel(URLSpan urlSpan, int startPoint, int endPoint) {
            this.urlSpan = urlSpan;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public URLSpan getUrlSpan() {
            return urlSpan;
        }

        public int getStartPoint() {
            return startPoint;
        }

        public int getEndPoint() {
            return endPoint;
        }
    }

    /**
     * The text without its HTML tags; null stays null.
     */
    public static String stripTags(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("(?s)<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /**
     * text with each web address in it made a link in colorRes, without underline.
     */
    public static SpannableString transferred(Context context, String text, @ColorRes int colorRes) {
        return getSpannableContent(context, new SpannableString(text == null ? "" : text), colorRes);
    }

    /**
     * content, its spans kept, with each web address in it made a link in colorRes.
     */
    public static SpannableString getSpannableContent(Context context, SpannableString content, @ColorRes int colorRes) {
        if (content == null) {
            return null;
        }
        final int color = ContextCompat.getColor(context, colorRes);
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (content.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                continue;
            }
            String target = url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url;
            content.setSpan(new URLSpan(target) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }
}
