/*
 * Envelope over GetRosterSignUpDetailResponse, so the activity, user and form data all sit under
 * response.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class GetRosterSignUpDetailRestResponse extends RestResponseBase {
    private GetRosterSignUpDetailResponse response;

    public GetRosterSignUpDetailResponse getResponse() {
        return response;
    }
}
