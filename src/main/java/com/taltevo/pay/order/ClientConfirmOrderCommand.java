/*
 * Write-only request that holds four strings, two commit tokens, a signature and a verification
 * code, each set through its own setter.
 */
package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class ClientConfirmOrderCommand {
    private String commitSignature;
    private String orderCommitToken;
    private String userCommitToken;
    private String verificationCode;

    public void setCommitSignature(String commitSignature) {
        this.commitSignature = commitSignature;
    }

    public void setOrderCommitToken(String orderCommitToken) {
        this.orderCommitToken = orderCommitToken;
    }

    public void setUserCommitToken(String userCommitToken) {
        this.userCommitToken = userCommitToken;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * With no getters, this toString, which hands this to StringHelper.toJsonString, is the only
     * declared method that reads the values.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
