/*
 * Declares no fields; toString delegates to StringHelper.toJsonString with this.
 */
package com.taltevo.pay.vendor;

import com.taltevo.util.StringHelper;

public class PaymentOrderDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
