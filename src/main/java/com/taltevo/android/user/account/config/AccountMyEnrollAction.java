/*
 * Opens EnrollOfMineActivity with the entry's name once the access check passes.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountMyEnrollAction extends AccountBaseAction {

    public AccountMyEnrollAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // The setting's name is read without a null check, so the setting must be non-null when
        // Access.AUTH verification passes; a failed check opens nothing.
        if (AccessController.verify(activity, Access.AUTH)) {
            EnrollOfMineActivity.actionActivity(activity, setting.getName());
        }
    }
}
