package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class FindMeterialStockCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
