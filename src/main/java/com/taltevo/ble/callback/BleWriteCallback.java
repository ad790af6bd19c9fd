package com.taltevo.ble.callback;

import com.taltevo.ble.exception.BleException;

/**
 * Progress of a write, packet by packet. The type tags which command is being written.
 */
public abstract class BleWriteCallback {
    private int type;

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);

    public BleWriteCallback setType(int type) {
        this.type = type;
        return this;
    }
}
