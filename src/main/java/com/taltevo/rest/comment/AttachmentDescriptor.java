package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;

public class AttachmentDescriptor {
    private Byte contentType;

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
