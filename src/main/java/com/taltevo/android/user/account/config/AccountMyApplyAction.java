/*
 * Opens TaskManageActivity for the apply entry once the access check passes, passing 0L,
 * FlowCaseLocationType.PERSONAL_CENTER and the entry's name.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.vendor.modual.task.activity.TaskManageActivity;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountMyApplyAction extends AccountBaseAction {

    public AccountMyApplyAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // The setting is read without a null check, so it must be non-null when Access.AUTH
        // verification passes; nothing opens when verification fails.
        if (AccessController.verify(activity, Access.AUTH)) {
            TaskManageActivity.actionActivity(
                    this.activity,
                    0L,
                    FlowCaseLocationType.PERSONAL_CENTER,
                    setting.getName()
                    );
        }
    }
}
