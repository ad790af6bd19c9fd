/*
 * Response envelope on RestResponseBase whose response field is a list of GeneralFormDTO rather
 * than a single object.
 */
package com.taltevo.rest.generalformv2.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormDTO;
import java.util.List;

public class GeneralFormV2ListGeneralFormsRestResponse extends RestResponseBase {
    private List<GeneralFormDTO> response;

    public List<GeneralFormDTO> getResponse() {
        return response;
    }
}
