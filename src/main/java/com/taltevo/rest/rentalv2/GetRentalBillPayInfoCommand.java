/*
 * Asks for a rental bill's payment info by bill id and client app name, both set-only; toString
 * serializes the object via StringHelper.toJsonString.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class GetRentalBillPayInfoCommand {
    private String clientAppName;
    private Long id;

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
