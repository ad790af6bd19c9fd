package com.taltevo.android.events.main;

/**
 * The RongJiang service tip is to be shown.
 */
public class ShowRongJiangServeTipEvent {
}
