/*
 * Read-only reply holding one String status, which getStatus returns unchanged and toString
 * serializes.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class RequestConfrimPwdPaymentCommandResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
