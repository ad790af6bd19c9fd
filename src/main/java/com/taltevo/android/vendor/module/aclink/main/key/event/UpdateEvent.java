package com.taltevo.android.vendor.module.aclink.main.key.event;

/**
 * Posted when the user's keys changed (e.g. the pinned keys were saved), so the key lists reload.
 */
public class UpdateEvent {
}
