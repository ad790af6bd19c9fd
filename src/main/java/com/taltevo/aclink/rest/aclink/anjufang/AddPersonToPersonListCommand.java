/*
 * Gathers an owner scope, a person's name, phone, remark and uri, an alarm id and two Byte flags
 * for putting a person on a list. AddPersonToWhiteListCommand extends it with a door id and an end
 * time. Every field is boxed, so any field left unset stays null, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

/**
 * A person to put on a person list (the black list subclass names which), for the alarm it came
 * from.
 */
public class AddPersonToPersonListCommand {
    /**
     * An Integer, while AclinkRecognitionAlarmDTO holds namespaceId as a Long, so copying from an
     * alarm needs a narrowing step such as intValue(), which drops any bits above 32.
     */
    private Integer namespaceId;
    private Byte ownerType;
    private Long ownerId;
    private String name;
    private String phone;
    private String remark;
    private String uri;
    /**
     * Same Long type as AclinkRecognitionAlarmDTO.getId(), so an alarm's id can be passed straight
     * to setAlarmId.
     */
    private Long alarmId;
    /**
     * confirmFlag and handleFlowFlag are Byte flags with no enum shown for their values; left
     * unset, they stay null.
     */
    private Byte confirmFlag;
    private Byte handleFlowFlag;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    public Byte getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Byte confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public Byte getHandleFlowFlag() {
        return handleFlowFlag;
    }

    public void setHandleFlowFlag(Byte handleFlowFlag) {
        this.handleFlowFlag = handleFlowFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
