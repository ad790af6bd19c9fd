/*
 * RestResponseBase subclass wrapping a ListGeneralTasksResponse, exposed through a getter only.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class ListGeneralTasksRestResponse extends RestResponseBase {
    private ListGeneralTasksResponse response;

    public ListGeneralTasksResponse getResponse() {
        return response;
    }
}
