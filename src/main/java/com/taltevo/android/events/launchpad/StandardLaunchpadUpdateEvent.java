package com.taltevo.android.events.launchpad;

/**
 * The apps of a launchpad layout changed; a null groupId means every group of it.
 */
public class StandardLaunchpadUpdateEvent {

    public Long layoutId;
    public Long groupId;

    public StandardLaunchpadUpdateEvent(Long layoutId, Long groupId) {
        this.layoutId = layoutId;
        this.groupId = groupId;
    }
}
