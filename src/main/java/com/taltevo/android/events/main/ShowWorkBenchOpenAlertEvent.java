package com.taltevo.android.events.main;

/**
 * The workbench's open alert is to be shown.
 */
public class ShowWorkBenchOpenAlertEvent {
}
