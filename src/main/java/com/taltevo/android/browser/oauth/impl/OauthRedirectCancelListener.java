/*
 * Posts the same OauthRedirectCancelEvent with the owner's webView when the dialog is cancelled,
 * as by the back key, so this ends the same way as the cancel button.
 */
package com.taltevo.android.browser.oauth.impl;

import android.content.DialogInterface;

import com.taltevo.android.events.webview.OauthRedirectCancelEvent;

import org.greenrobot.eventbus.EventBus;

class OauthRedirectCancelListener implements DialogInterface.OnCancelListener {
    OauthRedirect owner;

    OauthRedirectCancelListener(final OauthRedirect owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        EventBus.getDefault().post(new OauthRedirectCancelEvent(this.owner.webView));
    }
}
