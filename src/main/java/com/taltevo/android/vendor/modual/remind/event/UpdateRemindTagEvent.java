package com.taltevo.android.vendor.modual.remind.event;

/**
 * Posted when a reminder's tag was updated; listeners reread the cache.
 */
public class UpdateRemindTagEvent {
}
