/*
 * Opens the wallet entry's link by passing the setting's link URL to UrlHandler.redirect after the
 * access check.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountWalletAction extends AccountBaseAction {

    public AccountWalletAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // Does nothing when Access.AUTH verification fails or the setting is null; only the link
        // URL is read from the setting.
        if (AccessController.verify(activity, Access.AUTH)) {
            if (null != setting) {
                UrlHandler.redirect(activity, setting.getLinkUrl());
            }
        }
    }
}
