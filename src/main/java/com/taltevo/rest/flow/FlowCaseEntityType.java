package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowCaseEntityType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
