/*
 * Response envelope whose payload is a single RemindTagsDTO, the same type
 * ListUserRemindTagsRestResponse returns as a list.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

public class GetUserRemindTagDetailRestResponse extends RestResponseBase {
    private RemindTagsDTO response;

    public RemindTagsDTO getResponse() {
        return response;
    }
}
