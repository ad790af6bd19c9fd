/*
 * Wraps an AclinkQueryLogResponse as the read-only response of a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class QueryLogsByUserIdRestResponse extends RestResponseBase {
    private AclinkQueryLogResponse response;

    public AclinkQueryLogResponse getResponse() {
        return response;
    }
}
