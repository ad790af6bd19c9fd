package com.taltevo.android.events.group;

/**
 * A club broadcast was sent.
 */
public class NewBroadcastEvent {
}
