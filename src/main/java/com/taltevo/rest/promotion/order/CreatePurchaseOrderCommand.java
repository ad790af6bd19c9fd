package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

/**
 * The purchase-order command that the cashier order command extends.
 */
public class CreatePurchaseOrderCommand {

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
