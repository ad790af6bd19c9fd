/*
 * Response envelope extending RestResponseBase whose payload is a single RemindDTO.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class UpdateRemindTagRestResponse extends RestResponseBase {
    private RemindDTO response;

    public RemindDTO getResponse() {
        return response;
    }
}
