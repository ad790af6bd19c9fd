/*
 * RestResponseBase subclass whose payload is a FlowCaseDetailDTOV2, read through getResponse.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetFlowCaseDetailByIdV2RestResponse extends RestResponseBase {
    private FlowCaseDetailDTOV2 response;

    public FlowCaseDetailDTOV2 getResponse() {
        return response;
    }
}
