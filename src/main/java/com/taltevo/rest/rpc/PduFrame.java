package com.taltevo.rest.rpc;

import com.taltevo.rest.rpc.client.RegisterConnectionRequestPdu;
import com.taltevo.util.StringHelper;

public class PduFrame {
    private Long appId;
    private String encodedPayload;
    private String name;
    private RegisterConnectionRequestPdu payload;
    private String version;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getEncodedPayload() {
        return encodedPayload;
    }

    public String getName() {
        return name;
    }

    public void setPayload(RegisterConnectionRequestPdu payload) {
        this.payload = payload;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
