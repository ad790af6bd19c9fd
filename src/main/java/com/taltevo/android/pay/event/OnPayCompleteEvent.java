package com.taltevo.android.pay.event;

/**
 * Posted when a password or verification code payment has been confirmed as paid.
 */
public class OnPayCompleteEvent {
}
