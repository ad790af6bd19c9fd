/*
 * Describes a BLE failure as a code and text. It is a plain object, not a Throwable, and is handed
 * to failure callbacks instead of being thrown.
 */
package com.taltevo.ble.exception;

/**
 * Why a BLE operation failed: a code and a description.
 */
public class BleException {
    /**
     * BleManager also passes 100 as the status of a timed-out attempt, giving "connection failed:
     * 100".
     */
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
