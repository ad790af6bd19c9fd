package com.taltevo.android.modual.standardlaunchpad.layoutmanagement.event;

/**
 * Posted when the user saved the component settings of the launchpad layoutId: it reloads its layout.
 */
public class RefreshLaunchpadLayoutEvent {
    public Long layoutId;

    public RefreshLaunchpadLayoutEvent(Long layoutId) {
        this.layoutId = layoutId;
    }
}
