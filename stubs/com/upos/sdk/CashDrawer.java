package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served): the cash drawer, named by
 * UPos's use of it (the vendor's own name is not known). No UPOS terminal is attached: every call
 * fails (-1).
 */
public class CashDrawer {

    /** Opens the drawer. */
    public int open() {
        return -1;
    }
}
