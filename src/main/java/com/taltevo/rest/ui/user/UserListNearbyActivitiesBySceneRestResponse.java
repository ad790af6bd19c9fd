/*
 * REST envelope from RestResponseBase whose payload reuses ListActivitiesReponse from the activity
 * package rather than a type of its own.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivitiesReponse;

public class UserListNearbyActivitiesBySceneRestResponse extends RestResponseBase {
    private ListActivitiesReponse response;

    public ListActivitiesReponse getResponse() {
        return response;
    }
}
