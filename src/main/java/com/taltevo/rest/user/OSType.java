package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class OSType {
    private String Android;

    public String getAndroid() {
        return Android;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
