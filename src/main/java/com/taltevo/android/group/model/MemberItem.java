package com.taltevo.android.group.model;

import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupMemberDTO;

/**
 * A row of a club's member list: a section title (type 0, with its text), or a member (type 1 in
 * a club, type 2 in a guild, whose rows show the member's company).
 */
public class MemberItem {
    public int type;
    public String text;
    public GroupMemberDTO groupMemberDTO;

    public static int getMemberType(ClubType clubType) {
        return clubType == ClubType.GUILD ? 2 : 1;
    }
}
