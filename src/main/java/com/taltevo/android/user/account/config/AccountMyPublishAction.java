/*
 * Opens the PostAndActivityOfMineFragment screen with 0 and the entry's name once the access check
 * passes.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountMyPublishAction extends AccountBaseAction {

    public AccountMyPublishAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // The collect action calls the same method with 1 instead of 0; the setting must be
        // non-null here, because its name is read unchecked.
        if (AccessController.verify(activity, Access.AUTH)) {
            PostAndActivityOfMineFragment.actionActivity(activity, 0, setting.getName());
        }
    }
}
