/*
 * Carries a flow record about an alarm: ids, owner scope, person type, name and phone, device
 * name, record type, uri, a creation time and a latest record time. It has setters but no getters,
 * so code that fills it cannot read the values back through methods, and toString delegates to
 * StringHelper.toJsonString. Both times are plain Long values, not the Date or Timestamp that
 * AclinkRecognitionAlarmDTO uses, so a caller copying times from an alarm must first turn them
 * into numbers.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class AlarmFlowDTO {
    private Long createTime;
    private String deviceName;
    private Long id;
    private Long lastestRecordTime;
    private String name;
    private Long namespaceId;
    private Long ownerId;
    private Byte ownerType;
    private Byte personType;
    private String phone;
    private Byte recordType;
    private String uri;

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastestRecordTime(Long lastestRecordTime) {
        this.lastestRecordTime = lastestRecordTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPersonType(Byte personType) {
        this.personType = personType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * recordType is a Byte, the type AnjufangRecordType.getCode() returns, so FACE.getCode()
     * stores 1 here.
     */
    public void setRecordType(Byte recordType) {
        this.recordType = recordType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
