package com.taltevo.android.vendor.modual.resourcereservation.event;

/**
 * Posted when a VIP parking order has changed.
 */
public class RefreshVIPOrderEvent {
}
