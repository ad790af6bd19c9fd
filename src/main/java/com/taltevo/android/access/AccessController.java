package com.taltevo.android.access;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * Gate for user actions: verify returns true when every given Access is met. On the first one
 * that is not, it tells the user (AUTH opens the logon screen over the current one, SERVICE shows
 * a hint) and returns false, so the caller simply does not act.
 */
public class AccessController {

    public static boolean verify(Context context, Access access) {
        return verify(context, new Access[]{access});
    }

    public static boolean verify(Context context, Access[] accesses) {
        return verify(context, accesses, null);
    }

    /**
     * @param scope the scope the action runs in (a forum post passes its scope id); the logon and
     *              address checks are the same in every scope, so it takes no part in them.
     */
    public static boolean verify(Context context, Access[] accesses, String scope) {
        if (accesses == null) {
            return true;
        }
        for (Access access : accesses) {
            if (!isMet(access)) {
                onFailed(context, access);
                return false;
            }
        }
        return true;
    }

    /** Checks one Access without telling the user anything. */
    static boolean isMet(Access access) {
        if (access == null) {
            return true;
        }
        switch (access) {
            case AUTH:
                return LogonHelper.isLoggedIn();
            case SERVICE:
                AddressModel address = AddressHelper.getCurrent();
                return address != null && address.getStatus() == GroupMemberStatus.ACTIVE.getCode();
            default:
                return true;
        }
    }

    static void onFailed(Context context, Access access) {
        if (context == null) {
            return;
        }
        switch (access) {
            case AUTH:
                // As a tourist: the current screen stays below the logon screen.
                LogonActivity.fromTourist(context);
                break;
            case SERVICE:
                ToastManager.showToastShort(context, R.string.access_service_hint);
                break;
            default:
                break;
        }
    }
}
