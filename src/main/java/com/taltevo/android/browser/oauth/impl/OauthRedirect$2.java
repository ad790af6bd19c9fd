package com.taltevo.android.browser.oauth.impl;

import android.content.DialogInterface;

class OauthRedirect$2 implements DialogInterface.OnClickListener {
    OauthRedirect owner;

    OauthRedirect$2(final OauthRedirect owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.requestAuthorization();
    }
}
