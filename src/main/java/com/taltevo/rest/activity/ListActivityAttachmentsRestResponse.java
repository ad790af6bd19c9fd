/*
 * Envelope over ListActivityAttachmentsResponse, placing the attachments and the next anchor under
 * response.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivityAttachmentsRestResponse extends RestResponseBase {
    private ListActivityAttachmentsResponse response;

    public ListActivityAttachmentsResponse getResponse() {
        return response;
    }
}
