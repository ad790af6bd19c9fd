/*
 * Request parameters for saving a colleague group: id, name, owner, target and member list;
 * targetId is the only field readable through a getter, and no setter validates its input.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateOrUpdateRemindColleagueGroupCommand {
    private Long id;
    private String name;
    private Long ownerId;
    private List<ShareMemberDTO> shareToMembers;
    private Long targetId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up in
     * this command and in toString.
     */
    public void setShareToMembers(List<ShareMemberDTO> shareToMembers) {
        this.shareToMembers = shareToMembers;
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
