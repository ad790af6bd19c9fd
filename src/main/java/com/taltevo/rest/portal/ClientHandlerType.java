package com.taltevo.rest.portal;

import com.taltevo.util.StringHelper;

public class ClientHandlerType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
