package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GeneralTaskDeadlineType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
