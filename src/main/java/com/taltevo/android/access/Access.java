package com.taltevo.android.access;

/**
 * What an action or a page needs before it may run. AUTH: the user is logged on. SERVICE: the user
 * has a current address (family or organization) on which the membership is active. A page of
 * AccessControlType LOGON needs AUTH; one of AccessControlType AUTH needs AUTH and SERVICE.
 */
public enum Access {
    AUTH,
    SERVICE
}
