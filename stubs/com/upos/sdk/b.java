package com.upos.sdk;

/**
 * Stand-in for the UPOS terminal SDK (com.upos.sdk, vendor, not served), kept under its minified
 * name: b = the customer dot-matrix display. No UPOS terminal is attached: every call fails (-1).
 */
public class b {

    public int a() {
        return -1;
    }

    public int b() {
        return -1;
    }

    public int c() {
        return -1;
    }

    public int d() {
        return -1;
    }

    public int e() {
        return -1;
    }

    public int f() {
        return -1;
    }

    public int g() {
        return -1;
    }

    /** Starts a picture of pageCount 2048-byte pages at x, y, w, h. */
    public int a(int x, int y, int w, int h, int pageCount) {
        return -1;
    }

    /** One page of the picture. */
    public int a(int page, int length, byte[] data) {
        return -1;
    }

    /** Brightness. */
    public int a(int level) {
        return -1;
    }

    /** Writes text at a line and offset in a font. */
    public int a(String text, int line, int xOffset, int yOffset, int font) {
        return -1;
    }
}
