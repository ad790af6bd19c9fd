package com.taltevo.android.vendor.modual.card.event;

/**
 * The smart card screen was closed.
 */
public class SmartCardCloseEvent {
}
