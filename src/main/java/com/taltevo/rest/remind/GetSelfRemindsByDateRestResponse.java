/*
 * Response envelope extending RestResponseBase whose payload is a GetSelfRemindsByDateResponse; it
 * adds only that field and its getter.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.response.GetSelfRemindsByDateResponse;

public class GetSelfRemindsByDateRestResponse extends RestResponseBase {
    private GetSelfRemindsByDateResponse response;

    public GetSelfRemindsByDateResponse getResponse() {
        return response;
    }
}
