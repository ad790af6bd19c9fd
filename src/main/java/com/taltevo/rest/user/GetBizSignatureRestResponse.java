/*
 * REST envelope from RestResponseBase whose read-only payload is a GetSignatureCommandResponse.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetBizSignatureRestResponse extends RestResponseBase {
    private GetSignatureCommandResponse response;

    public GetSignatureCommandResponse getResponse() {
        return response;
    }
}
