/*
 * Same envelope shape as the by-user-id response: a RestResponseBase with a SceneContactV2DTO
 * payload.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserGetRelevantContactInfoRestResponse extends RestResponseBase {
    private SceneContactV2DTO response;

    public SceneContactV2DTO getResponse() {
        return response;
    }
}
