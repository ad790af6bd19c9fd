/*
 * Mutable record of one aclink log entry: auth, door, key and user ids, an event type, a log time,
 * a namespace id and a remark, each with its own getter and setter.
 */
package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkLogItem {
    private Long authId;
    private Long doorId;
    /**
     * eventType and logTime are boxed Longs, so an unset value is null and unboxing it, as in a
     * long comparison, throws NullPointerException.
     */
    private Long eventType;
    private Long keyId;
    private Long logTime;
    /**
     * namespaceId is the only Integer here while the other numbers are Long, so copying it into a
     * Long field needs widening.
     */
    private Integer namespaceId;
    private String remark;
    private Long userId;

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public Long getEventType() {
        return eventType;
    }

    public void setEventType(Long eventType) {
        this.eventType = eventType;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Long getLogTime() {
        return logTime;
    }

    public void setLogTime(Long logTime) {
        this.logTime = logTime;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
