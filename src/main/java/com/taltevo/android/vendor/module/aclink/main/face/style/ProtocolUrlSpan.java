/*
 * Makes a stretch of text clickable so that a tap opens the stored protocol URL through
 * UrlHandler.redirect. It draws that text in the module's sdk_color_114 colour without an
 * underline.
 */
package com.taltevo.android.vendor.module.aclink.main.face.style;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

public final class ProtocolUrlSpan extends ClickableSpan {

    private final Context context;
    private final String protocolUrl;

    public ProtocolUrlSpan(Context context, String protocolUrl) {
        this.context = context;
        this.protocolUrl = protocolUrl;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null or empty URL, as judged by Utils.isNullString, makes the tap do nothing.
        if (!Utils.isNullString(protocolUrl)) {
            UrlHandler.redirect(context, protocolUrl);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // ClickableSpan's own updateDrawState applies the link colour and an underline, so the two
        // lines after it must run afterwards to replace both.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.sdk_color_114));
        ds.setUnderlineText(false);
    }
}
