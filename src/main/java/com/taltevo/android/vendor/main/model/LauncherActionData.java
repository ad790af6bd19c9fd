package com.taltevo.android.vendor.main.model;

/**
 * The action data of a launcher item that opens a launchpad: the layout to show, and whether it is
 * the index (first) launchpad, loaded at once.
 */
public class LauncherActionData {
    private String layoutName;
    private boolean loadingIndex;

    public String getLayoutName() {
        return layoutName;
    }

    public boolean isLoadingIndex() {
        return loadingIndex;
    }
}
