package com.taltevo.android.vendor.modual.card.event;

/**
 * A new user config (with the smart card info) was stored.
 */
public class UpdateUserConfigEvent {
}
