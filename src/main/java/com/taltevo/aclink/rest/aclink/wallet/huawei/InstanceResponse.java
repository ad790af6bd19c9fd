/*
 * Holds an instance's app id, card number, pass type and Byte status, each readable through a
 * getter only. It is the payload of both the confirm-instance-add response and the
 * get-instance-status response.
 */
package com.taltevo.aclink.rest.aclink.wallet.huawei;

import com.taltevo.util.StringHelper;

public class InstanceResponse {
    private String appId;
    private String cardNo;
    private String passType;
    private Byte status;

    public String getAppId() {
        return appId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPassType() {
        return passType;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
