/*
 * Wraps ListUserGroupPostResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListUserGroupPostRestResponse extends RestResponseBase {
    private ListUserGroupPostResponse response;

    public ListUserGroupPostResponse getResponse() {
        return response;
    }
}
