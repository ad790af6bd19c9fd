/*
 * Opens the points entry's link: once the access check passes, the setting's link URL goes to
 * UrlHandler.redirect.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountPointAction extends AccountBaseAction {

    public AccountPointAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // Nothing happens when AccessController.verify fails for Access.AUTH or the setting is
        // null; only its link URL is used.
        if (AccessController.verify(activity, Access.AUTH)) {
            if (null != setting) {
                UrlHandler.redirect(activity, setting.getLinkUrl());
            }
        }
    }
}
