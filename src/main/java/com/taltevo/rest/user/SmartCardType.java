package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
