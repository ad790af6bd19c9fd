package com.taltevo.android.modual.activity.event;

/**
 * Posted after an activity was edited, so its detail screen reloads it.
 */
public class ActivityModifyEvent {
}
