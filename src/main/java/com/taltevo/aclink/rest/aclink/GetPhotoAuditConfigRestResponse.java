/*
 * Extends RestResponseBase with a response field of type PhotoAuditConfigDTO that has both a
 * getter and a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetPhotoAuditConfigRestResponse extends RestResponseBase {
    private PhotoAuditConfigDTO response;

    public PhotoAuditConfigDTO getResponse() {
        return response;
    }

    public void setResponse(PhotoAuditConfigDTO response) {
        this.response = response;
    }
}
