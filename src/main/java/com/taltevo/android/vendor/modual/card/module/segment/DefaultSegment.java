package com.taltevo.android.vendor.modual.card.module.segment;

import com.taltevo.rest.user.SmartCardHandler;

/**
 * A handler of no known business: its data as it is.
 */
public class DefaultSegment extends BaseBusinessSegment {

    public DefaultSegment(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public byte[] getSegment() {
        if (handler != null && handler.getData() != null) {
            return handler.getData().getBytes();
        }
        return null;
    }
}
