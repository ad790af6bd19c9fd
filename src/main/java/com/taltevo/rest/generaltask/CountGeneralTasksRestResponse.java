/*
 * Response envelope on RestResponseBase wrapping one CountGeneralTasksResponse in its response
 * field.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class CountGeneralTasksRestResponse extends RestResponseBase {
    private CountGeneralTasksResponse response;

    public CountGeneralTasksResponse getResponse() {
        return response;
    }
}
