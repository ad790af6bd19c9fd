package com.taltevo.android.vendor.modual.card.event;

/**
 * The order or set of standalone cards changed in the settings.
 */
public class CardCollectionEvent {
}
