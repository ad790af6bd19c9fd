package com.taltevo.android.vendor.modual.resourcereservation.event;

/**
 * Posted when a reservation record has changed.
 */
public class RecordUpdateEvent {
}
