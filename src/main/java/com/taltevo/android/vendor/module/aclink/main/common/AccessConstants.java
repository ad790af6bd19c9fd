package com.taltevo.android.vendor.module.aclink.main.common;

/**
 * State shared by the door-access screens while they talk to a device.
 */
public class AccessConstants {

    /** The AES key agreed with the connected device, or null when none is connected. */
    public static String aesRandomKey;

    /** Whether a door device is connected. */
    public static boolean isConnectDevice;
}
