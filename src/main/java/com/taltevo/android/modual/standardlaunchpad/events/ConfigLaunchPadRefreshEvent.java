package com.taltevo.android.modual.standardlaunchpad.events;

/**
 * Posted by a navigator view when an item drag starts or ends: the launchpad of layoutId turns its
 * pull-to-refresh off while the user drags and on again afterwards.
 */
public class ConfigLaunchPadRefreshEvent {
    public Long layoutId;
    public boolean refreshEnable;

    public ConfigLaunchPadRefreshEvent(Long layoutId, boolean refreshEnable) {
        this.layoutId = layoutId;
        this.refreshEnable = refreshEnable;
    }
}
