/*
 * Reports success or failure of a BLE operation, each with a message.
 */
package com.dalrevia.jiarbleaar;

import java.io.Serializable;

public interface BleCallback extends Serializable {
    public void onSuccess(String message);
    public void onFailed(String message);
}
