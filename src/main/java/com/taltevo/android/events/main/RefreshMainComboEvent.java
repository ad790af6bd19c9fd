package com.taltevo.android.events.main;

/**
 * The main screen's tabs are to be reloaded.
 */
public class RefreshMainComboEvent {
}
