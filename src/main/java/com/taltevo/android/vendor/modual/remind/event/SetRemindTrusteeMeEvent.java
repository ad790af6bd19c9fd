package com.taltevo.android.vendor.modual.remind.event;

/**
 * Posted when the user's trustees change (one added or removed); listeners reread RemindTrusteesMeCache.
 */
public class SetRemindTrusteeMeEvent {
}
