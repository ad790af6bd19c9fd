package com.taltevo.android.user.account.config;

import android.app.Activity;

import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

import java.lang.reflect.Constructor;

/**
 * Runs the action of a personal-centre entry: the AccountConfigType of the setting's type names
 * the action class, and making the action performs it.
 */
public class AccountConfigHelp {

    public static void action(Activity activity, PersonalCenterSettingDTO setting, boolean isLogon, int accountStyle) {
        AccountConfigType type = AccountConfigType.fromCode(setting == null ? null : setting.getType());
        try {
            Constructor<? extends AccountBaseAction> constructor = type.getClazz().getConstructor(
                    Activity.class, PersonalCenterSettingDTO.class, boolean.class, int.class);
            constructor.newInstance(activity, setting, isLogon, accountStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
