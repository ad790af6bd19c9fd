package com.taltevo.android.browser;

/**
 * The error codes a page gets when getLocation fails, from the locating service's result type.
 */
public class JsLocateErrorCode {

    /** no fix could be made (no GPS, no cell or Wi-Fi data) */
    public static final int LOCATE_FAILED = 1;
    /** the network failed while locating */
    public static final int NETWORK_ERROR = 2;
    /** location permission or service is off */
    public static final int NO_PERMISSION = 3;
    /** the locating service answered with an error of its own */
    public static final int SERVER_ERROR = 4;

    /**
     * 62 no fix, 63 network failure, 67 offline locating failed, 162-167 service errors,
     * 505 and others permission or key problems.
     */
    public static int generateErrorCode(int locateType) {
        switch (locateType) {
            case 62:
            case 67:
                return LOCATE_FAILED;
            case 63:
                return NETWORK_ERROR;
            default:
                if (locateType >= 162 && locateType <= 167) {
                    return SERVER_ERROR;
                }
                return NO_PERMISSION;
        }
    }
}
