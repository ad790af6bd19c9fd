package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ApprovalStatus {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
