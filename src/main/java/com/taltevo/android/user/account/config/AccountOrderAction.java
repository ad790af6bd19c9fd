/*
 * Opens the order entry's link by passing the setting's link URL to UrlHandler.redirect after the
 * access check.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountOrderAction extends AccountBaseAction {

    public AccountOrderAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // A failed Access.AUTH verification or a null setting leaves the action with no effect;
        // getLinkUrl is the only field read.
        if (AccessController.verify(activity, Access.AUTH)) {
            if (null != setting) {
                UrlHandler.redirect(activity, setting.getLinkUrl());
            }
        }
    }
}
