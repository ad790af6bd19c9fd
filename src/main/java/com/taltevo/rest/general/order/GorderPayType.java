package com.taltevo.rest.general.order;

import com.taltevo.util.StringHelper;

public class GorderPayType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
