package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ThirdPartCustomConfigCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
