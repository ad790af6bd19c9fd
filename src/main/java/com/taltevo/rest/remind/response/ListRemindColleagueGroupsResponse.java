/*
 * Wraps a single list of RemindColleagueGroupDTO items, readable through one getter; toString
 * passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.RemindColleagueGroupDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListRemindColleagueGroupsResponse {
    private List<RemindColleagueGroupDTO> colleagueGroups;

    public List<RemindColleagueGroupDTO> getColleagueGroups() {
        return colleagueGroups;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
