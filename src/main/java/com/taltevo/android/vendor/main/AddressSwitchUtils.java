package com.taltevo.android.vendor.main;

import androidx.fragment.app.Fragment;

import com.taltevo.android.router.Router;

/**
 * Opens the address list, where the user picks the address (community or company) the app shows.
 */
public class AddressSwitchUtils {

    public static void actionAddressSwitch(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Router.open(fragment.getContext(), "zl://address/list");
    }
}
