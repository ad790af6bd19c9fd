/*
 * Holds an instance id and a jwe string, both read-only through methods; the Long instanceId has
 * the same type as WalletInstanceCallbackCommand's field.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import com.taltevo.util.StringHelper;

public class CreateJweResponse {
    private Long instanceId;
    private String jwe;

    public Long getInstanceId() {
        return instanceId;
    }

    public String getJwe() {
        return jwe;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
