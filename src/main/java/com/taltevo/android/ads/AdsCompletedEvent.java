package com.taltevo.android.ads;

/**
 * Posted when a launch ad screen closes, whichever way it ended.
 */
public class AdsCompletedEvent {
}
