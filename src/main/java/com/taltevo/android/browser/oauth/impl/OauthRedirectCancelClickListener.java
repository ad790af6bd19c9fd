/*
 * Posts an OauthRedirectCancelEvent carrying the owner's webView when a dialog button is clicked,
 * so subscribers know which web view it concerns; which button was clicked is not checked.
 */
package com.taltevo.android.browser.oauth.impl;

import android.content.DialogInterface;

import com.taltevo.android.events.webview.OauthRedirectCancelEvent;

import org.greenrobot.eventbus.EventBus;

class OauthRedirectCancelClickListener implements DialogInterface.OnClickListener {
    OauthRedirect owner;

    OauthRedirectCancelClickListener(final OauthRedirect owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        EventBus.getDefault().post(new OauthRedirectCancelEvent(this.owner.webView));
    }
}
