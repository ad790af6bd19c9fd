/*
 * Wraps an InstanceResponse in a RestResponseBase subclass; the instance status response uses the
 * same payload class.
 */
package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.aclink.rest.aclink.wallet.huawei.InstanceResponse;
import com.taltevo.rest.RestResponseBase;

public class WalletHuaweiConfirmInstanceAddSuccessRestResponse extends RestResponseBase {
    private InstanceResponse response;

    public InstanceResponse getResponse() {
        return response;
    }
}
