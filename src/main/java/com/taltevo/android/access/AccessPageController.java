package com.taltevo.android.access;

import android.content.Context;

/**
 * Access check for opening a page (a launchpad app, a routed module). Same rules as
 * AccessController; with silent set the caller shows its own hint (AccessErrorHintFragment), so
 * nothing is opened or shown here.
 */
public class AccessPageController {

    public static boolean verify(Context context, Access access) {
        return verify(context, new Access[]{access}, false);
    }

    public static boolean verify(Context context, Access[] accesses, boolean silent) {
        if (accesses == null) {
            return true;
        }
        for (Access access : accesses) {
            if (!AccessController.isMet(access)) {
                if (!silent) {
                    AccessController.onFailed(context, access);
                }
                return false;
            }
        }
        return true;
    }
}
