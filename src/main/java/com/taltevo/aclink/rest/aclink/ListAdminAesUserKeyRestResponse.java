/*
 * Extends RestResponseBase with a getter-only response field reusing ListAesUserKeyByUserResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListAdminAesUserKeyRestResponse extends RestResponseBase {
    private ListAesUserKeyByUserResponse response;

    public ListAesUserKeyByUserResponse getResponse() {
        return response;
    }
}
