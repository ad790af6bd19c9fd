/*
 * Response envelope whose payload is a list of RemindRepeatTypeDTO; the getter returns the stored
 * list itself, so changes through it alter this object.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindRepeatTypeDTO;
import java.util.List;

public class GetRemindRepeatTypesRestResponse extends RestResponseBase {
    private List<RemindRepeatTypeDTO> response;

    public List<RemindRepeatTypeDTO> getResponse() {
        return response;
    }
}
