/*
 * A RestResponseBase envelope whose payload is a ListOfficialActivitiesBySceneReponse, returned
 * as-is by getResponse.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.RestResponseBase;

public class ActivityListOfficialActivitiesBySceneRestResponse extends RestResponseBase {
    private ListOfficialActivitiesBySceneReponse response;

    public ListOfficialActivitiesBySceneReponse getResponse() {
        return response;
    }
}
