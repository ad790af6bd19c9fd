/*
 * Extends RestResponseBase with a single DurationParamDTO payload, exposed only through
 * getResponse.
 */
package com.taltevo.rest.contract.contract;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contract.DurationParamDTO;

public class GetDurationRestResponse extends RestResponseBase {
    private DurationParamDTO response;

    public DurationParamDTO getResponse() {
        return response;
    }
}
