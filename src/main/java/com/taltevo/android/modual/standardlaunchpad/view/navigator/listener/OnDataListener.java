package com.taltevo.android.modual.standardlaunchpad.view.navigator.listener;

import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;

import java.util.List;

/**
 * How a navigator view asks its Navigator for data and hands back the apps it now shows.
 */
public interface OnDataListener {
    void onRequestLoadCache();

    void onRequestLoadRemote(long interval);

    void onDataUpdate(List<LaunchPadApp> apps);
}
