package com.taltevo.android.events.app;

/**
 * The user's system info (MMKV) changed.
 */
public class UserSystemInfoChangedEvent {
}
