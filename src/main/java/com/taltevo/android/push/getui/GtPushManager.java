package com.taltevo.android.push.getui;

/**
 * Getui, the fallback push that runs until a vendor push registers (see ZlPushManager). The
 * Getui SDK is not in this build (only its callback stand-ins), so there is no Getui service to
 * start or stop: init and stopService leave everything as it is.
 */
public class GtPushManager {

    public static void init() {
    }

    public static void stopService() {
    }
}
