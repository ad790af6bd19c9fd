/*
 * Response envelope on RestResponseBase whose response is a plain String, not a DTO.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class CreateGeneralTaskRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
