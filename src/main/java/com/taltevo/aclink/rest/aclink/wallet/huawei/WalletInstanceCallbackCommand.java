/*
 * Carries a Long instance id, the same type as CreateJweResponse.getInstanceId(), so that value
 * can be passed straight to setInstanceId.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import com.taltevo.util.StringHelper;

public class WalletInstanceCallbackCommand {
    private Long instanceId;

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
