/*
 * Keeps one growing SpannableStringBuilder and the offset where the latest piece starts. Each
 * append records that offset before adding its text, and each setter spans from that offset to the
 * current end.
 */
package com.taltevo.android.oa.salary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * For example, after append("ab") and then append("cd"), start is 2, so a color set now covers
     * only "cd".
     */
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils appendLine() {
        return append(System.getProperty("line.separator", "\n"));
    }

    public SpanUtils appendLine(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text).append(System.getProperty("line.separator", "\n"));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        builder.setSpan(clickSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
