/*
 * Wraps a SmartCardHandler for access, passing it and the header flag to the base and returning
 * that same handler.
 */
package com.taltevo.android.vendor.modual.card.module.handler;

import com.taltevo.rest.user.SmartCardHandler;

/**
 * The door access business handler.
 */
public class AccessBusinessHandler extends BaseBusinessHandler {

    public AccessBusinessHandler(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public SmartCardHandler getBusinessHandler() {
        return handler;
    }
}
