/*
 * Extends RestResponseBase with a GeneralFormDTO payload, exposed through getResponse.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.rest.RestResponseBase;

public class GetGeneralFormByIdWithBusinessDataRestResponse extends RestResponseBase {
    private GeneralFormDTO response;

    public GeneralFormDTO getResponse() {
        return response;
    }
}
