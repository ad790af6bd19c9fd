package com.taltevo.android.group.utils;

import com.taltevo.rest.group.GroupDTO;

/**
 * Rules read off a group chat.
 */
public class GroupUtils {

    /**
     * The user holds the group's privilege: its creator (role 4) or a manager (role 5). Such a
     * member hands the privilege on when leaving.
     */
    public static boolean isAdmin(GroupDTO group) {
        if (group == null || group.getMemberRole() == null) {
            return false;
        }
        long role = group.getMemberRole();
        return role == 4L || role == 5L;
    }
}
