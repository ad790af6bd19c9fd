/*
 * Holds a list of AclinkRecognitionRecordDTO entries behind a getter only. The list is null if
 * never filled, and AnjufangAlarmVisitorRecordListRestResponse carries one of these objects.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AlarmRecordListResponse {
    private List<AclinkRecognitionRecordDTO> records;

    public List<AclinkRecognitionRecordDTO> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
