package com.taltevo.android.oa.associates.event;

/**
 * Event bus event: oa associates moment event.
 */
public class OAAssociatesMomentEvent {
}
