/*
 * Response envelope on RestResponseBase carrying one GeneralFormValueDTO in its response field.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.rest.RestResponseBase;

public class PostGeneralFormValuesRestResponse extends RestResponseBase {
    private GeneralFormValueDTO response;

    public GeneralFormValueDTO getResponse() {
        return response;
    }
}
