/*
 * Wraps a RequestTemplateDTO payload in the shared RestResponseBase envelope and exposes it
 * read-only.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetCustomRequestTemplateRestResponse extends RestResponseBase {
    private RequestTemplateDTO response;

    public RequestTemplateDTO getResponse() {
        return response;
    }
}
