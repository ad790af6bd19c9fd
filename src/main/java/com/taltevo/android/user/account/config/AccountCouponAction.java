/*
 * Opens the coupon entry's link: once the access check passes, the setting's link URL goes to
 * UrlHandler.redirect.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountCouponAction extends AccountBaseAction {

    public AccountCouponAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // Nothing happens when AccessController.verify fails for Access.AUTH or when no setting
        // was given; only the setting's link URL is used.
        if (AccessController.verify(activity, Access.AUTH)) {
            if (null != setting) {
                UrlHandler.redirect(activity, setting.getLinkUrl());
            }
        }
    }
}
