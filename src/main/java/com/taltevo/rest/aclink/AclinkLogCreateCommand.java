package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkLogCreateCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
