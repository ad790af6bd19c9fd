/*
 * Names one reminder by remindId and remindIdentifier, along with its owner and a fix type, and
 * carries the list of members it should be shared with. Only the two reminder keys have getters.
 * The other fields are set through setters and appear only in the toString output from
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateRemindSharedMembersCommand {
    private Byte fixRemindType;
    private Long ownerId;
    private Long remindId;
    private String remindIdentifier;
    private List<ShareMemberDTO> shareToMembers;

    public void setFixRemindType(Byte fixRemindType) {
        this.fixRemindType = fixRemindType;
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

    public void setShareToMembers(List<ShareMemberDTO> shareToMembers) {
        this.shareToMembers = shareToMembers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
