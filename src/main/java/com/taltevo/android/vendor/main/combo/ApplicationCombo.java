/*
 * Supplies the application-center tab by building one ApplicationTabFragment from the raw data
 * string and the display name, then caching it. getArguments and getFragmentClassName both go
 * through getFragment, so either call creates the fragment if needed. setData drops the cache so
 * the next call rebuilds it from the new data.
 */
package com.taltevo.android.vendor.main.combo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.fragment.ApplicationTabFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.indexconfigjson.Application;

/**
 * 应用中心
 */

public class ApplicationCombo extends BaseCombo {

    private Fragment cachedFragment;

    @Override
    public Bundle getArguments() {
        Fragment fragment = getFragment();
        if (fragment != null) {
            return fragment.getArguments();
        }
        return new Bundle();
    }

    @Override
    public int getDefaultSelectorResId() {
        return super.getDefaultSelectorResId();
    }

    @Override
    public Fragment getFragment() {
        // Built once and reused; if newInstance throws, the error is logged, null is returned and
        // the next call tries again.
        if (cachedFragment == null) {
            try {
                cachedFragment = ApplicationTabFragment.newInstance(data, displayName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedFragment;
    }

    @Override
    public String getFragmentClassName() {
        Fragment fragment = getFragment();
        if (fragment != null)
            return fragment.getClass().getName();
        // Empty string when the fragment could not be created.
        return "";
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        cachedFragment = null;
        try {
            if (!Utils.isNullString(data)) {
                Application appConfig = GsonHelper.fromJson(data, Application.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
