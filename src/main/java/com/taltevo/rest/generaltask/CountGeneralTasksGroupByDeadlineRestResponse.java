/*
 * Response envelope on RestResponseBase wrapping one CountGeneralTasksGroupByDeadlineResponse in
 * its response field.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class CountGeneralTasksGroupByDeadlineRestResponse extends RestResponseBase {
    private CountGeneralTasksGroupByDeadlineResponse response;

    public CountGeneralTasksGroupByDeadlineResponse getResponse() {
        return response;
    }
}
