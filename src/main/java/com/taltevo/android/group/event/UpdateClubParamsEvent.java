package com.taltevo.android.group.event;

/**
 * Posted when the club settings (may create, needs verify, member may post ...) were read anew,
 * so the open club screens show or hide what depends on them.
 */
public class UpdateClubParamsEvent {
}
