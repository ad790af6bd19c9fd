/*
 * Builds the REST request that sends a JweCommand, the same command type as the create-JWE
 * request, to the Huawei wallet instance-status endpoint, parsing replies as
 * WalletHuaweiGetInstanceStatusRestResponse.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiGetInstanceStatusRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetInstanceStatusRequest extends RestRequestBase {

    public GetInstanceStatusRequest(
        final Context context,
        final JweCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/wallet/huawei/getInstanceStatus");
        setResponseClazz(WalletHuaweiGetInstanceStatusRestResponse.class);
    }
}
