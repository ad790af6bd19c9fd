package com.taltevo.android.modual.standardlaunchpad.view.navigator.listener;

import android.view.View;

import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;

/**
 * What a navigator adapter reports about one of its app items.
 */
public interface OnNavigatorItemListener {
    void onItemClicked(View view, LaunchPadApp appItem);

    void onItemLongClicked(View view, LaunchPadApp appItem);

    void onItemAdd(View view, LaunchPadApp appItem);

    void onItemDelete(View view, LaunchPadApp appItem);
}
