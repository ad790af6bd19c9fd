/*
 * Holds a single Byte code, readable through a getter only and null if the field was never filled.
 */
package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.util.StringHelper;

public class WalletNFCResponse {
    private Byte code;

    public Byte getCode() {
        return code;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
