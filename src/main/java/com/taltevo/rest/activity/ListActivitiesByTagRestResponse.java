/*
 * Envelope whose payload is ListActivitiesReponse, spelled as that class is, holding the
 * activities and a next anchor.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivitiesByTagRestResponse extends RestResponseBase {
    private ListActivitiesReponse response;

    public ListActivitiesReponse getResponse() {
        return response;
    }
}
