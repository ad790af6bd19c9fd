/*
 * Response envelope whose payload is a list of RemindBrowsinglogsDTO; with no setter, the field
 * stays null unless filled reflectively.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.dto.RemindBrowsinglogsDTO;
import java.util.List;

public class ListRemindBrowsingLogsRestResponse extends RestResponseBase {
    private List<RemindBrowsinglogsDTO> response;

    public List<RemindBrowsinglogsDTO> getResponse() {
        return response;
    }
}
