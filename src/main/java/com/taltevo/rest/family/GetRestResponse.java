/*
 * Extends RestResponseBase with a FamilyDTO payload, returned by getResponse.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;

public class GetRestResponse extends RestResponseBase {
    private FamilyDTO response;

    public FamilyDTO getResponse() {
        return response;
    }
}
