package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served): the ESC/POS thermal
 * printer, named by UPos's use of it (the vendor's own name is not known). No UPOS terminal is
 * attached: every call fails (-1).
 */
public class EscPrinter {

    /** Closes the port. */
    public int close() {
        return -1;
    }

    /** Force-opens the printer. */
    public int forceOpen() {
        return -1;
    }

    /** Opens the printer. */
    public int open() {
        return -1;
    }

    /** Prints text. */
    public int printString(String text) {
        return -1;
    }

    /** Sends ESC/POS bytes. */
    public int sendCommand(byte[] command) {
        return -1;
    }
}
