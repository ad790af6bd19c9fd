/*
 * RestResponseBase envelope holding one ListTreasureResponse, readable through getResponse.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListTreasureRestResponse extends RestResponseBase {
    private ListTreasureResponse response;

    public ListTreasureResponse getResponse() {
        return response;
    }
}
