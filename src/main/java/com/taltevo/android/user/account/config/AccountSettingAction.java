/*
 * Opens the settings screen through SettingsFragment.actionActivity with the entry's name once the
 * access check passes.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountSettingAction extends AccountBaseAction {

    public AccountSettingAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // The setting's name is read unchecked, so the setting must be non-null whenever
        // Access.AUTH verification passes; a failed check opens nothing.
        if (AccessController.verify(activity, Access.AUTH)) {
            SettingsFragment.actionActivity(activity, setting.getName());
        }
    }
}
