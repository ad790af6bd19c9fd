/*
 * Adds a ListUserFamilyByCommunityIdResponse payload to RestResponseBase; getResponse returns it,
 * or null if it was never assigned.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;

public class ListUserFamilyByCommunityIdRestResponse extends RestResponseBase {
    private ListUserFamilyByCommunityIdResponse response;

    public ListUserFamilyByCommunityIdResponse getResponse() {
        return response;
    }
}
