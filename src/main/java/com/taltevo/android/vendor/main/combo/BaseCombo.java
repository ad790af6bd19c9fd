package com.taltevo.android.vendor.main.combo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;

/**
 * One bottom tab of the main screen made from its combo config: data is the config JSON, displayName
 * the tab's name. Subclasses parse data and build the tab's fragment.
 */
public abstract class BaseCombo {
    protected String data;
    protected String displayName;

    public Bundle getArguments() {
        return new Bundle();
    }

    public int getDefaultSelectorResId() {
        return R.drawable.selector_combo_launchpad;
    }

    public abstract Fragment getFragment();

    public abstract String getFragmentClassName();

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isVisible() {
        return true;
    }
}
