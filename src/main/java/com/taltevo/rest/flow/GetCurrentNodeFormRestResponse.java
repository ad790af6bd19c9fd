/*
 * Response envelope extending RestResponseBase; its payload is a single GeneralFormDTO, read
 * through getResponse.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormDTO;

public class GetCurrentNodeFormRestResponse extends RestResponseBase {
    private GeneralFormDTO response;

    public GeneralFormDTO getResponse() {
        return response;
    }
}
