/*
 * Response envelope whose payload is a list of RemindRedBadgeDTO; the getter returns the stored
 * reference, which is null when never filled.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindRedBadgeDTO;
import java.util.List;

public class ListRemindRedBadgesRestResponse extends RestResponseBase {
    private List<RemindRedBadgeDTO> response;

    public List<RemindRedBadgeDTO> getResponse() {
        return response;
    }
}
