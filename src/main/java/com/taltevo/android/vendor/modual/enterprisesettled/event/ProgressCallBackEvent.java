package com.taltevo.android.vendor.modual.enterprisesettled.event;

/**
 * Posted when an enterprise-settling step has finished its work, so the waiting dialog goes.
 */
public class ProgressCallBackEvent {
}
