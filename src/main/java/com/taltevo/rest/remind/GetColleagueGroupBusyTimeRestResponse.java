/*
 * RestResponseBase subclass whose payload is a list of ColleagueRemindDTO entries, exposed by a
 * getter with no setter.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;
import java.util.List;

public class GetColleagueGroupBusyTimeRestResponse extends RestResponseBase {
    private List<ColleagueRemindDTO> response;

    public List<ColleagueRemindDTO> getResponse() {
        return response;
    }
}
