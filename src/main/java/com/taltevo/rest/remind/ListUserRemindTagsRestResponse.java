/*
 * Response envelope extending RestResponseBase whose payload is a list of RemindTagsDTO; the
 * getter returns the stored reference directly.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import java.util.List;

public class ListUserRemindTagsRestResponse extends RestResponseBase {
    private List<RemindTagsDTO> response;

    public List<RemindTagsDTO> getResponse() {
        return response;
    }
}
