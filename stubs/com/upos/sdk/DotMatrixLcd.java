package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served): the customer dot-matrix
 * display, named by UPos's use of it (the vendor's own name is not known). No UPOS terminal is
 * attached: every call fails (-1).
 */
public class DotMatrixLcd {

    public int clear() {
        return -1;
    }

    public int close() {
        return -1;
    }

    public int display() {
        return -1;
    }

    public int forceOpen() {
        return -1;
    }

    public int open() {
        return -1;
    }

    public int powerOff() {
        return -1;
    }

    public int skipLine() {
        return -1;
    }

    /** Starts a picture of pageCount 2048-byte pages at x, y, w, h. */
    public int startJpeg(int x, int y, int w, int h, int pageCount) {
        return -1;
    }

    /** One page of the picture. */
    public int sendJpegPage(int page, int length, byte[] data) {
        return -1;
    }

    /** Brightness. */
    public int setBrightness(int level) {
        return -1;
    }

    /** Writes text at a line and offset in a font. */
    public int writeString(String text, int line, int xOffset, int yOffset, int font) {
        return -1;
    }
}
