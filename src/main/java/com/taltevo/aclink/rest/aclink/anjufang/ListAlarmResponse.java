package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class ListAlarmResponse {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
