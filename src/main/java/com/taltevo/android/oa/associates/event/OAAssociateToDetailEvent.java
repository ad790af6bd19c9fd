package com.taltevo.android.oa.associates.event;

/**
 * Event bus event: oa associate to detail event.
 */
public class OAAssociateToDetailEvent {
}
