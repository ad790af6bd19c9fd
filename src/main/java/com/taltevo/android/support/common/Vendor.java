package com.taltevo.android.support.common;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.util.Calendar;

/**
 * The maker's line shown under the sign-in screens.
 */
public class Vendor {

    /**
     * "© year app name".
     */
    public static String copyright() {
        return "© " + Calendar.getInstance().get(Calendar.YEAR) + " " + ModuleApplication.getContext().getString(R.string.app_name);
    }
}
