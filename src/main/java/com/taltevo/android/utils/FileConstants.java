package com.taltevo.android.utils;

/**
 * The app's folders under external storage; each path ends with "/".
 */
public class FileConstants {

    public static final String PATH_ROOT = "Taltevo/";

    public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/";
}
