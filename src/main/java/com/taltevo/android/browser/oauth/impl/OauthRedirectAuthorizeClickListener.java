/*
 * Hands a click on the dialog, whatever the button, to the owner's requestAuthorization.
 */
package com.taltevo.android.browser.oauth.impl;

import android.content.DialogInterface;

class OauthRedirectAuthorizeClickListener implements DialogInterface.OnClickListener {
    OauthRedirect owner;

    OauthRedirectAuthorizeClickListener(final OauthRedirect owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.requestAuthorization();
    }
}
