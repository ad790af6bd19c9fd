/*
 * Abstract base holding a SmartCardHandler for subclasses, each of which supplies its
 * business-specific handler through getBusinessHandler.
 */
package com.taltevo.android.vendor.modual.card.module.handler;

import com.taltevo.rest.user.SmartCardHandler;

public abstract class BaseBusinessHandler {

    protected SmartCardHandler handler;

    public BaseBusinessHandler(SmartCardHandler handler, boolean withHeader) {
        this.handler = handler;
    }

    public abstract SmartCardHandler getBusinessHandler();
}
