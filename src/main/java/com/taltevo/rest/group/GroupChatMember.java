/*
 * Read-only entry for one chat member, holding a user id, a nickname and an avatar. GroupDTO uses
 * it for its topMembers list.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GroupChatMember {
    private String avatar;
    private String nickName;
    private Long userId;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
