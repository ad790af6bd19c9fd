package com.taltevo.android.scan.logon;

/**
 * The PC logon confirmed by scanning succeeded.
 */
public class LogonSucByScanEvent {
}
