package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;

public class DataUtil {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
