/*
 * Read-only holder of a single Byte payStatus; a null value throws when unboxed, so compare it
 * with equals.
 */
package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class QueryOrderPaymentStatusCommandResponse {
    private Byte payStatus;

    public Byte getPayStatus() {
        return payStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
