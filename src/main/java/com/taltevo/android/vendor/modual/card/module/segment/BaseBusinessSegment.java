/*
 * Abstract base storing the SmartCardHandler and the header flag, from which each business
 * subclass builds its card bytes in getSegment.
 */
package com.taltevo.android.vendor.modual.card.module.segment;

import com.taltevo.rest.user.SmartCardHandler;

public abstract class BaseBusinessSegment {

    protected SmartCardHandler handler;
    protected boolean withHeader;

    public BaseBusinessSegment(SmartCardHandler handler, boolean withHeader) {
        this.handler = handler;
        this.withHeader = withHeader;
    }

    public abstract byte[] getSegment();
}
