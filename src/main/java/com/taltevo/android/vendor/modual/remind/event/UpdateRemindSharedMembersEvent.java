package com.taltevo.android.vendor.modual.remind.event;

/**
 * Posted when a reminder's shared members were updated; listeners reread the cache.
 */
public class UpdateRemindSharedMembersEvent {
}
