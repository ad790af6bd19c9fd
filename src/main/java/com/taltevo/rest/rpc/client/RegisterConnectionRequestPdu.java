package com.taltevo.rest.rpc.client;

import com.taltevo.util.StringHelper;

public class RegisterConnectionRequestPdu {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
