/*
 * Holds a list of AclinkRecognitionAlarmDTO alarms and a Long nextPageAnchor, the same type as
 * ListAlarmCommand.pageAnchor. Both fields have getters and setters, and
 * AnjufangAlarmAlarmListRestResponse carries this object.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAlarmResponse {
    /**
     * Null until set, since the field has no initializer.
     */
    private List<AclinkRecognitionAlarmDTO> alarms;
    private Long nextPageAnchor;

    public List<AclinkRecognitionAlarmDTO> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AclinkRecognitionAlarmDTO> alarms) {
        this.alarms = alarms;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
