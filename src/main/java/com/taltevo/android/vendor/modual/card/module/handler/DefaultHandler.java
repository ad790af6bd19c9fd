/*
 * Keeps a SmartCardHandler of unknown business through the base constructor and hands back that
 * same stored handler.
 */
package com.taltevo.android.vendor.modual.card.module.handler;

import com.taltevo.rest.user.SmartCardHandler;

/**
 * A handler of no known business.
 */
public class DefaultHandler extends BaseBusinessHandler {

    public DefaultHandler(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public SmartCardHandler getBusinessHandler() {
        return handler;
    }
}
