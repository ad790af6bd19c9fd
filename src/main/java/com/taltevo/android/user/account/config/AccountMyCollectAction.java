/*
 * Opens the PostAndActivityOfMineFragment screen with 1 and the entry's name once the access check
 * passes.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountMyCollectAction extends AccountBaseAction {

    public AccountMyCollectAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // The publish action calls the same method with 0 instead of 1; the setting must be
        // non-null here, because its name is read unchecked.
        if (AccessController.verify(activity, Access.AUTH)) {
            PostAndActivityOfMineFragment.actionActivity(activity, 1, setting.getName());
        }
    }
}
