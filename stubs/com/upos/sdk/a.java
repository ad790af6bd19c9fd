package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served), kept under its minified
 * name: a = the cash drawer. No UPOS terminal is attached: every call fails (-1).
 */
public class a {

    /** Opens the drawer. */
    public int a() {
        return -1;
    }
}
