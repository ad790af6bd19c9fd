/*
 * Wraps a GetMaterialSourceTypeResponse as the payload of a RestResponseBase.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class GetMaterialSourceTypeRestResponse extends RestResponseBase {
    private GetMaterialSourceTypeResponse response;

    public GetMaterialSourceTypeResponse getResponse() {
        return response;
    }
}
