/*
 * RestResponseBase subclass whose payload is a list of GeneralFormFieldDTO; getResponse returns
 * the stored list itself.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.List;

public class GetFormValueByNodeTrackRestResponse extends RestResponseBase {
    private List<GeneralFormFieldDTO> response;

    public List<GeneralFormFieldDTO> getResponse() {
        return response;
    }
}
