package com.taltevo.android.contacts;

/**
 * Keys the contacts screens share.
 */
public class ContactConstants {
    public static final String KEY_ORGANIZATION_ID = "organization_id";
}
