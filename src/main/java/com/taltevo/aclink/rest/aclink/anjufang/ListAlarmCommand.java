package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class ListAlarmCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
