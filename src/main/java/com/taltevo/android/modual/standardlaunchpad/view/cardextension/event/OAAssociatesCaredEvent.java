package com.taltevo.android.modual.standardlaunchpad.view.cardextension.event;

/**
 * Asks the moments card to load again.
 */
public class OAAssociatesCaredEvent {
}
