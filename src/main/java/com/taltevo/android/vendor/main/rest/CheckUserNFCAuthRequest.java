package com.taltevo.android.vendor.main.rest;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.wallet.WalletCheckUserNFCAuthRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletNFCCommand;
import com.taltevo.android.volley.vendor.RestRequestBase;

/**
 * Asks the server whether the user may open the door whose NFC tag was read (hardware id).
 */
public final class CheckUserNFCAuthRequest extends RestRequestBase {
    public CheckUserNFCAuthRequest(Context context, WalletNFCCommand cmd) {
        super(context, cmd);

        setApi("/aclink/wallet/checkUserNFCAuth");
        setResponseClazz(WalletCheckUserNFCAuthRestResponse.class);
    }
}
