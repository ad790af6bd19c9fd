/*
 * Holds custom permission name strings as constants so code can refer to them without repeating
 * the literals; it has no behaviour of its own.
 */
package com.taltevo.android.app;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.taltevo.android.kecangroup.permission.MIPUSH_RECEIVE";
        public static final String MESSAGE = "com.taltevo.android.kecangroup.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.taltevo.android.kecangroup.permission.C2D_MESSAGE";
        public static final String kecangroup = "getui.permission.GetuiService.com.taltevo.android.kecangroup";
    }
}
