package com.taltevo.android.push.flyme;

/**
 * Meizu Flyme push. The Flyme push SDK is not in this build (only its receiver stand-in), so
 * there is nothing to register with: init leaves everything as it is, and no push id arrives.
 */
public class FlymePushManager {

    public static void init() {
    }
}
