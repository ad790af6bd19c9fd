package com.taltevo.android.vendor.modual.park.event;

/**
 * Posted when the user's charge cards changed (added, deleted, recharged, plate changed); card
 * lists reload on it.
 */
public class MyChargeCardEvent {
}
