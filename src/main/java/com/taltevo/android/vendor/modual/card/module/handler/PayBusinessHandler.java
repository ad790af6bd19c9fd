/*
 * Pay counterpart of the other handlers: the base stores the handler and header flag, and the same
 * handler is returned.
 */
package com.taltevo.android.vendor.modual.card.module.handler;

import com.taltevo.rest.user.SmartCardHandler;

/**
 * The pay business handler.
 */
public class PayBusinessHandler extends BaseBusinessHandler {

    public PayBusinessHandler(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public SmartCardHandler getBusinessHandler() {
        return handler;
    }
}
