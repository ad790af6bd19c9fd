/*
 * Describes one recognition event: its creation time, the device name, an image URL and the
 * recognized person. Only deviceName has a setter, so the other fields are read-only through
 * methods. AlarmRecordListResponse returns a list of these, and AclinkRecognitionAlarmDTO nests
 * one.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class AclinkRecognitionRecordDTO {
    private Timestamp createTime;
    private String deviceName;
    private String imgUrl;
    private AclinkPersonDTO person;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public AclinkPersonDTO getPerson() {
        return person;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
