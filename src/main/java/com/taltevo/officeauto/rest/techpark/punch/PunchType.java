package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class PunchType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
