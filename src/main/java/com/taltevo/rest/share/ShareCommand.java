package com.taltevo.rest.share;

import com.taltevo.util.StringHelper;

public class ShareCommand {
    private Byte shareType;

    public void setShareType(Byte shareType) {
        this.shareType = shareType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
