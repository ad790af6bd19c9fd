/*
 * Builds the REST request that sends a JweCommand to the Huawei wallet create-JWE endpoint and
 * parses the reply as WalletHuaweiCreateJweRestResponse.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiCreateJweRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class CreateJWERequest extends RestRequestBase {

    public CreateJWERequest(
        final Context context,
        final JweCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/wallet/huawei/createJwe");
        setResponseClazz(WalletHuaweiCreateJweRestResponse.class);
    }
}
