/*
 * Wraps a ListLocalServerByOrgResponse as the read-only response field of a RestResponseBase
 * subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListLocalServerByOrgRestResponse extends RestResponseBase {
    private ListLocalServerByOrgResponse response;

    public ListLocalServerByOrgResponse getResponse() {
        return response;
    }
}
