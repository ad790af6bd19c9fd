package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GroupChatMember {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
