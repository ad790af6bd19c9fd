/*
 * Delete request for a remind, carrying an id, a remind identifier string, an owner id, a target
 * id and a fix remind type byte. id, remindIdentifier and targetId can be both read and set, while
 * ownerId and fixRemindType are setter-only. toString passes the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class DeleteRemindCommand {
    private Byte fixRemindType;
    private Long id;
    private Long ownerId;
    private String remindIdentifier;
    private Long targetId;

    public void setFixRemindType(Byte fixRemindType) {
        this.fixRemindType = fixRemindType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }

    public void setRemindIdentifier(String remindIdentifier) {
        this.remindIdentifier = remindIdentifier;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
