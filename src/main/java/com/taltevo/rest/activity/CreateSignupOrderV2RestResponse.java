/*
 * Same envelope shape as the first signup-order response, but the payload is typed to PreOrderDTO
 * instead of CommonOrderDTO.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.PreOrderDTO;

public class CreateSignupOrderV2RestResponse extends RestResponseBase {
    private PreOrderDTO response;

    public PreOrderDTO getResponse() {
        return response;
    }
}
