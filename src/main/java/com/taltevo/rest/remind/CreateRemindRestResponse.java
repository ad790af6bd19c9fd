/*
 * RestResponseBase subclass whose payload is a single RemindDTO, exposed by a getter.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class CreateRemindRestResponse extends RestResponseBase {
    private RemindDTO response;

    public RemindDTO getResponse() {
        return response;
    }
}
