/*
 * Base class for the personal-center entry actions. Constructing one stores the activity and
 * setting and runs performAction at once; isLogon and the int flag are not kept.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public abstract class AccountBaseAction {

    protected Activity activity;
    protected PersonalCenterSettingDTO setting;

    public AccountBaseAction(Activity activity, PersonalCenterSettingDTO setting, boolean isLogon,
            int isLastFlag) {
        this.activity = activity;
        this.setting = setting;

        performAction();
    }

    protected abstract void performAction();

}
