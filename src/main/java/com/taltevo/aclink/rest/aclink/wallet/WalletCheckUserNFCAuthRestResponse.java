/*
 * Wraps a WalletNFCResponse, whose only field is a Byte code, in a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.rest.RestResponseBase;

public class WalletCheckUserNFCAuthRestResponse extends RestResponseBase {
    private WalletNFCResponse response;

    public WalletNFCResponse getResponse() {
        return response;
    }
}
