/*
 * Groups a colleague source, given by id and name, with that source's list of busy intervals as
 * BusyTimeDTO items. Every field has a getter and a setter.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ColleagueRemindDTO {
    private List<BusyTimeDTO> busyTimeList;
    private Long sourceId;
    private String sourceName;

    public List<BusyTimeDTO> getBusyTimeList() {
        return busyTimeList;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * object; a null list stays null.
     */
    public void setBusyTimeList(List<BusyTimeDTO> busyTimeList) {
        this.busyTimeList = busyTimeList;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
