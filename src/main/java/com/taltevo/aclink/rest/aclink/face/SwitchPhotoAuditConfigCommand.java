package com.taltevo.aclink.rest.aclink.face;

import com.taltevo.util.StringHelper;

public class SwitchPhotoAuditConfigCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
