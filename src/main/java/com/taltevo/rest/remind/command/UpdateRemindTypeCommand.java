/*
 * Carries a change to one reminder's type: the reminder, given by remindId and remindIdentifier,
 * the new remainTypeId, plus the owner, the reminder user and a fix type. Only the two reminder
 * keys have getters; the rest are set-only. Note that remainTypeId is an Integer, unlike the Byte
 * fixRemindType.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class UpdateRemindTypeCommand {
    private Byte fixRemindType;
    private Long ownerId;
    private Integer remainTypeId;
    private Long remindId;
    private String remindIdentifier;
    private Long remindUserId;

    public void setFixRemindType(Byte fixRemindType) {
        this.fixRemindType = fixRemindType;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRemainTypeId(Integer remainTypeId) {
        this.remainTypeId = remainTypeId;
    }

    public Long getRemindId() {
        return remindId;
    }

    public void setRemindId(Long remindId) {
        this.remindId = remindId;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }

    public void setRemindIdentifier(String remindIdentifier) {
        this.remindIdentifier = remindIdentifier;
    }

    public void setRemindUserId(Long remindUserId) {
        this.remindUserId = remindUserId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
