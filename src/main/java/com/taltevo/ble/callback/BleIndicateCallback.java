package com.taltevo.ble.callback;

import com.taltevo.ble.exception.BleException;

/**
 * Result of turning indications on, then each value the device indicates.
 */
public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
