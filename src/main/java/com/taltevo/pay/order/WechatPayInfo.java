/*
 * Read-only bundle of seven strings (app and partner ids, prepay id, nonce, timestamp, sign and
 * extend), returned through getters only.
 */
package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class WechatPayInfo {
    private String appId;
    private String extend;
    private String nonce;
    private String partnerId;
    private String prepayId;
    private String sign;
    /**
     * Kept as a String, not a number, so a caller that needs a numeric time must parse it first.
     */
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public String getExtend() {
        return extend;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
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
