/*
 * Read-only reply to a password payment request: a String status and timestamp plus the order and
 * user commit tokens, also Strings.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class RequestPwdPaymentCommandResponse {
    private String orderCommitToken;
    private String status;
    /**
     * A String, so any numeric use needs parsing first.
     */
    private String timestamp;
    private String userCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
