package com.taltevo.rest.app;

import com.taltevo.util.StringHelper;

public class AppConstants {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
