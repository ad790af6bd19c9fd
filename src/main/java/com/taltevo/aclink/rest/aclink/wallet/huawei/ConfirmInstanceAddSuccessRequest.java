/*
 * Builds the REST request that sends a WalletInstanceCallbackCommand to the Huawei wallet
 * confirm-instance-added endpoint and parses the reply as
 * WalletHuaweiConfirmInstanceAddSuccessRestResponse.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiConfirmInstanceAddSuccessRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ConfirmInstanceAddSuccessRequest extends RestRequestBase {

    public ConfirmInstanceAddSuccessRequest(
        final Context context,
        final WalletInstanceCallbackCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/wallet/huawei/confirmInstanceAddSuccess");
        setResponseClazz(WalletHuaweiConfirmInstanceAddSuccessRestResponse.class);
    }
}
