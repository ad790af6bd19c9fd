package com.taltevo.android.modual.address;

/**
 * Posted when an address authentication has finished, so the screens of that flow close.
 */
public class AuthFinishEvent {
}
