package com.taltevo.android.vendor.modual.card.event;

/**
 * The access or pay switch of the smart card changed in the settings.
 */
public class UpdateSmartCardFuncEvent {
}
