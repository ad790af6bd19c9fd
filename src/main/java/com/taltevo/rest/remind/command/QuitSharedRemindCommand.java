/*
 * Request parameters for quitting a shared remind, naming it by remindId and by remindIdentifier,
 * with id, owner, target, remindUserId and a fixRemindType byte. remindId, remindIdentifier and
 * targetId can be read back; the rest are write-only.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class QuitSharedRemindCommand {
    /**
     * fixRemindType is a boxed Byte, so null is possible and unboxing it would throw
     * NullPointerException.
     */
    private Byte fixRemindType;
    private Long id;
    private Long ownerId;
    /**
     * remindId and remindIdentifier are stored independently; nothing here keeps them consistent.
     */
    private Long remindId;
    private String remindIdentifier;
    private Long remindUserId;
    private Long targetId;

    public void setFixRemindType(Byte fixRemindType) {
        this.fixRemindType = fixRemindType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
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
