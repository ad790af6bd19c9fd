/*
 * RestResponseBase subclass wrapping one RemindTimeReflectDTO as its payload, read through
 * getResponse only.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.response.RemindTimeReflectDTO;

public class GetCountOfRemindTimeReflectRestResponse extends RestResponseBase {
    private RemindTimeReflectDTO response;

    public RemindTimeReflectDTO getResponse() {
        return response;
    }
}
