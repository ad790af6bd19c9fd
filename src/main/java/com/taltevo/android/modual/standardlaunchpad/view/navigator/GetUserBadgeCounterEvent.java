package com.taltevo.android.modual.standardlaunchpad.view.navigator;

/**
 * Posted when a message came in that changes the badge counters: the launchpad asks for them again.
 */
public class GetUserBadgeCounterEvent {
}
