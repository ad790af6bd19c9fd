/*
 * Request carrying only an upload id, which can be set but has no getter. toString renders it
 * through StringHelper.toJsonString.
 */
package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;

public class UploadIdCommand {
    private String uploadId;

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
