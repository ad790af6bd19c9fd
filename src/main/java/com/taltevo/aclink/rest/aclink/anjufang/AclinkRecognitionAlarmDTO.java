/*
 * Describes one recognition alarm: its id, owner scope, level, status, flow case id, the person
 * concerned and the recognition record behind it. Several fields (createTime, id, namespaceId,
 * ownerId, ownerType, personType) have getters but no setters, so code using the class can read
 * them but cannot assign them through methods. The level and status codes are Bytes, the same type
 * that AlarmLevel and AnjufangAlarmStatus return from getCode.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.Date;

public class AclinkRecognitionAlarmDTO {
    private Byte alarmRecordType;
    /**
     * createTime is a java.util.Date while updateTime is a java.sql.Timestamp; Timestamp extends
     * Date, so both can be read as a Date.
     */
    private Date createTime;
    private Long flowCaseId;
    private Long id;
    /**
     * AlarmLevel.fromCode(level) maps 0, 1 and 2 to LOW, MIDDLE and HIGH, and returns null for any
     * other value or for a null level.
     */
    private Byte level;
    private Long namespaceId;
    private Long ownerId;
    private Byte ownerType;
    /**
     * A person is held both here and inside record; the two references are set on their own, and
     * nothing keeps them equal.
     */
    private AclinkPersonDTO person;
    private Byte personType;
    private AclinkRecognitionRecordDTO record;
    private Byte status;
    private Timestamp updateTime;

    public Byte getAlarmRecordType() {
        return alarmRecordType;
    }

    public void setAlarmRecordType(Byte alarmRecordType) {
        this.alarmRecordType = alarmRecordType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public Long getId() {
        return id;
    }

    public Byte getLevel() {
        return level;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    public Long getNamespaceId() {
        return namespaceId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public AclinkPersonDTO getPerson() {
        return person;
    }

    public void setPerson(AclinkPersonDTO person) {
        this.person = person;
    }

    public Byte getPersonType() {
        return personType;
    }

    public AclinkRecognitionRecordDTO getRecord() {
        return record;
    }

    public void setRecord(AclinkRecognitionRecordDTO record) {
        this.record = record;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
