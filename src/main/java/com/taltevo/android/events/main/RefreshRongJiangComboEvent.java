package com.taltevo.android.events.main;

/**
 * The RongJiang main screen's tabs are to be reloaded.
 */
public class RefreshRongJiangComboEvent {
}
