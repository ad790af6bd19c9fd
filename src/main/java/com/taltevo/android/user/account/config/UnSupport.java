/*
 * Shows a dialog asking the user to upgrade to the latest version; AccountConfigType maps unknown
 * codes to this class.
 */
package com.taltevo.android.user.account.config;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

public class UnSupport extends AccountBaseAction {

    public UnSupport(Activity activity, PersonalCenterSettingDTO setting,
            boolean isLogon, int accountStyle) {
        super(activity, setting, isLogon, accountStyle);
    }

    @Override
    protected void performAction() {
        // There is no access check and the setting is not read; the single button has no listener,
        // so pressing it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.please_upgrade_to_the_latest_version)
                .setPositiveButton(R.string.contacts_i_know, null)
                .show();
    }
}
