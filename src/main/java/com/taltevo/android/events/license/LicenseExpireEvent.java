package com.taltevo.android.events.license;

import java.sql.Timestamp;

/**
 * The server said the licence has expired, on this date.
 */
public class LicenseExpireEvent {

    public Timestamp expireDate;

    public LicenseExpireEvent(Timestamp expireDate) {
        this.expireDate = expireDate;
    }
}
