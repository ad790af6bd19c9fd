package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;

public class UploadIdCommand {
    private Long uploadId;

    public void setUploadId(Long uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
