/*
 * Response envelope extending RestResponseBase that carries one colleague group as its payload;
 * the getter returns it unchanged.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class GetRemindColleagueGroupDetailRestResponse extends RestResponseBase {
    private RemindColleagueGroupDTO response;

    public RemindColleagueGroupDTO getResponse() {
        return response;
    }
}
