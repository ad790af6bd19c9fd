package com.taltevo.android.volley.vendor.response;

import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;

/**
 * The content server's answer to an upload: where the file now is.
 */
public class UploadRestResponse extends RestResponseBase {

    private UploadedUri response;

    public UploadedUri getResponse() {
        return response;
    }

    public void setResponse(UploadedUri response) {
        this.response = response;
    }
}
