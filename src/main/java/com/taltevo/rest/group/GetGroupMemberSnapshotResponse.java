/*
 * Read-only snapshot of one group member: an id, a nickname and an avatar URL. It has getters
 * without setters and a StringHelper-based toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupMemberSnapshotResponse {
    private String memberAvatarUrl;
    private Long memberId;
    private String memberNickName;

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
