/*
 * Opens the developer options screen through DeveloperOptionsActivity.action.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountDevelopAction extends AccountBaseAction {

    public AccountDevelopAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // There is no access check and the setting is not read, so a null setting is accepted
        // here.
        DeveloperOptionsActivity.action(activity);
    }
}
