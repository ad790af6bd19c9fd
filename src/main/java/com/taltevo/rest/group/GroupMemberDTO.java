/*
 * Holds one group membership record: the member, the inviter, the group, a creation timestamp and
 * an optional nested GuildApplyDTO. Only memberStatus has a setter, so it is the one field that
 * can change on an existing object; every other field is read-only through this class. toString
 * hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class GroupMemberDTO {
    private Timestamp createTime;
    private Long groupId;
    private GuildApplyDTO guildApplyDTO;
    private String groupName;
    private String inviterAvatarUrl;
    private String inviterNickName;
    private Long inviterUid;
    private String memberAvatarUrl;
    private Long memberId;
    private String memberNickName;
    private Long memberRole;
    /**
     * Byte code; GroupMemberStatus.fromCode maps it back to a constant, giving null for an unknown
     * or null value.
     */
    private Byte memberStatus;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInviterAvatarUrl() {
        return inviterAvatarUrl;
    }

    public String getInviterNickName() {
        return inviterNickName;
    }

    public Long getInviterUid() {
        return inviterUid;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public Long getMemberRole() {
        return memberRole;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(Byte memberStatus) {
        this.memberStatus = memberStatus;
    }

    public GuildApplyDTO getGuildApplyDTO() {
        return guildApplyDTO;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
