/*
 * RestResponseBase subclass whose payload is a FlowSubjectDTO, read through getResponse.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetSubjectByIdRestResponse extends RestResponseBase {
    private FlowSubjectDTO response;

    public FlowSubjectDTO getResponse() {
        return response;
    }
}
