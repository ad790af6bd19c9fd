/*
 * Response envelope whose payload is a list of RemindTrusteesDTO; the getter returns that list
 * reference directly, without copying or null checks.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import java.util.List;

public class ListRemindTrusteesListRestResponse extends RestResponseBase {
    private List<RemindTrusteesDTO> response;

    public List<RemindTrusteesDTO> getResponse() {
        return response;
    }
}
