/*
 * Request to change a rental bill's payment info: a bill id, an amount as a Long and the client
 * app name. All three are set through setters and read back only via toString.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class ChangeRentalBillPayInfoCommand {
    private Long amount;
    private String clientAppName;
    private Long id;

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
