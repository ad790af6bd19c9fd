/*
 * RestResponseBase envelope that reuses ListActivitiesReponse from the activity package for signup
 * activity results.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivitiesReponse;

public class ListSignupActivitiesRestResponse extends RestResponseBase {
    private ListActivitiesReponse response;

    public ListActivitiesReponse getResponse() {
        return response;
    }
}
