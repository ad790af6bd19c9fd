/*
 * Response envelope extending RestResponseBase that wraps a ListRemindColleagueGroupsResponse
 * object, unlike the list responses here that carry a bare List.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.response.ListRemindColleagueGroupsResponse;

public class ListRemindColleagueGroupsRestResponse extends RestResponseBase {
    private ListRemindColleagueGroupsResponse response;

    public ListRemindColleagueGroupsResponse getResponse() {
        return response;
    }
}
