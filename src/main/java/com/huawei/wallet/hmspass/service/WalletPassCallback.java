package com.huawei.wallet.hmspass.service;

import android.os.IInterface;

/**
 * WalletPassCallBack.
 */
public interface WalletPassCallback extends IInterface {
    /**
     * Delivers the result of an asynchronous wallet call.
     *
     * @param result the response
     */
    void onResult(WalletPassApiResponse result);
}
