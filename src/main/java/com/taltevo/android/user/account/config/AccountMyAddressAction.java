/*
 * Opens the address screen through AddressOpenHelper, passing the entry's name, once the access
 * check passes.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class AccountMyAddressAction extends AccountBaseAction {

    public AccountMyAddressAction(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // Unlike the link-based actions there is no null check here, so the setting must be
        // non-null whenever Access.AUTH verification passes.
        if (AccessController.verify(activity, Access.AUTH)) {
            String entryName = setting.getName();
            AddressOpenHelper.actionActivity(activity, entryName);
        }
    }
}
