/*
 * Produces the pay segment: the handler's data string encoded in the platform default charset, or
 * null when no handler is set.
 */
package com.taltevo.android.vendor.modual.card.module.segment;

import com.taltevo.rest.user.SmartCardHandler;

public class PaySegment extends BaseBusinessSegment {

    public PaySegment(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public byte[] getSegment() {
        if (handler != null) {
            String payData = handler.getData();
            return payData.getBytes();
        }
        return null;
    }

}
