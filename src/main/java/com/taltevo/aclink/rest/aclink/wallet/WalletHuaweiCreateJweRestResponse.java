/*
 * Wraps a CreateJweResponse, which holds an instance id and a jwe string, in a RestResponseBase
 * subclass.
 */
package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.aclink.rest.aclink.wallet.huawei.CreateJweResponse;
import com.taltevo.rest.RestResponseBase;

public class WalletHuaweiCreateJweRestResponse extends RestResponseBase {
    private CreateJweResponse response;

    public CreateJweResponse getResponse() {
        return response;
    }
}
