/*
 * Action data pointing at a group: a group id, an inviter id, a Byte private flag and a
 * scan-to-join URL. All four are set through setters and have no getters. toString passes the
 * object to StringHelper.toJsonString.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class GroupDetailActionData {
    private Long groupId;
    private Long inviterId;
    private Byte privateFlag;
    private String scanJoinUrl;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setScanJoinUrl(String scanJoinUrl) {
        this.scanJoinUrl = scanJoinUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
