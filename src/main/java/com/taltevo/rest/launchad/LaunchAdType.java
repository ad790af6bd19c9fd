package com.taltevo.rest.launchad;

import com.taltevo.util.StringHelper;

public class LaunchAdType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
