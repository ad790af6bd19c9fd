/*
 * Supplies the account tab: setData parses the JSON string into a Me config, getArguments turns
 * its publish flag into a bundle, and getFragment builds a new AccountFragment carrying that
 * bundle on every call.
 */
package com.taltevo.android.vendor.main.combo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.indexconfigjson.Me;

/**
 * 我的
 */

public class AccountCombo extends BaseCombo {

    private Me meConfig;

    @Override
    public Bundle getArguments() {
        // Returns null, not an empty bundle, when nothing was parsed or the flag is absent, so the
        // fragment then gets no arguments.
        if (meConfig != null && meConfig.getMyPublishFlag() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("post_of_mine_enable", meConfig.getMyPublishFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue());
            return bundle;
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        Fragment fragment = new AccountFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public String getFragmentClassName() {
        return AccountFragment.class.getName();
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        // Cleared before parsing so that empty data, or a parse failure (which is only logged),
        // leaves no config from an earlier call.
        meConfig = null;
        if (!Utils.isNullString(data))
            try {
                meConfig = GsonHelper.fromJson(data, Me.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
