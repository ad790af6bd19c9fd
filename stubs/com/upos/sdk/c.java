package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served), kept under its minified
 * name: c = the ESC/POS thermal printer. No UPOS terminal is attached: every call fails (-1).
 */
public class c {

    /** Closes the port. */
    public int a() {
        return -1;
    }

    /** Force-opens the printer. */
    public int b() {
        return -1;
    }

    /** Opens the printer. */
    public int c() {
        return -1;
    }

    /** Prints text. */
    public int a(String text) {
        return -1;
    }

    /** Sends ESC/POS bytes. */
    public int a(byte[] command) {
        return -1;
    }
}
