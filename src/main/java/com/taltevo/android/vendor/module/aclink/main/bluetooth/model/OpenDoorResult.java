package com.taltevo.android.vendor.module.aclink.main.bluetooth.model;

/**
 * The outcome of a Bluetooth door opening, as the open-door view model reports it.
 */
public enum OpenDoorResult {
    SUCCESS((byte) 1),
    SUCCESS2((byte) 2),
    NOT_SUPPORT((byte) 3),
    INACTIVATED((byte) 4),
    BLUETOOTH_CONNECT_FAIL((byte) 5),
    BLUETOOTH_DISCONNECTED((byte) 6),
    ERROR_CMD_INVALID_EXPIRED_TIME((byte) 7),
    ERROR_USER_KEY_INVALID((byte) 8),
    ERROR_USER_KEY_INVALID_TYPE((byte) 9),
    ERROR_USER_KEY_INVALID_KID((byte) 10),
    ERROR_USER_KEY_INVALID_CHECKSUM((byte) 11);

    private final byte code;

    OpenDoorResult(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
