package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class WechatPayInfo {
    private Long appId;
    private String extend;
    private String nonce;
    private Long partnerId;
    private Long prepayId;
    private String sign;
    private String timestamp;

    public Long getAppId() {
        return appId;
    }

    public String getExtend() {
        return extend;
    }

    public String getNonce() {
        return nonce;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public Long getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
