package com.taltevo.aclink.rest.aclink.wallet.huawei;

import com.taltevo.util.StringHelper;

public class InstanceResponse {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
