package com.taltevo.android.group.utils;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.group.JoinGuildClubRequestActivity;
import com.taltevo.android.group.JoinNormaClubRequestActivity;
import com.taltevo.android.group.event.ClubLaunchpadShowEvent;
import com.taltevo.android.group.event.UpdateClubParamsEvent;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.group.ApprovalStatus;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupJoinPolicy;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.TouristPostPolicyFlag;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * What the club screens share: per club type (clubs or guilds) the title the launchpad gave, the
 * settings the server gave (may create, create needs verify, members may post, admins may
 * broadcast) and the count of clubs joined; and the rules read off a club (role, joined, ...).
 * Member roles: 4 creator, 5 manager, 7 ordinary member.
 */
public class ClubHelper {

    private static final long ROLE_CREATOR = 4L;
    private static final long ROLE_ADMIN = 5L;
    private static final long ROLE_USER = 7L;

    private static final HashMap<ClubType, String> titles = new HashMap<>();
    private static final HashMap<ClubType, Boolean> createFlags = new HashMap<>();
    private static final HashMap<ClubType, Boolean> createVerifyFlags = new HashMap<>();
    private static final HashMap<ClubType, Boolean> memberPostFlags = new HashMap<>();
    private static final HashMap<ClubType, Boolean> adminBroadcastFlags = new HashMap<>();
    private static final HashMap<ClubType, Integer> joinedCounts = new HashMap<>();

    /**
     * Forgets everything kept for the signed-in user (on sign-out).
     */
    public static synchronized void recycle() {
        titles.clear();
        createFlags.clear();
        createVerifyFlags.clear();
        memberPostFlags.clear();
        adminBroadcastFlags.clear();
        joinedCounts.clear();
    }

    public static synchronized void setTilt(ClubType clubType, String title) {
        titles.put(clubType, title);
    }

    /**
     * The name the launchpad gave the clubs of this type, else the default name.
     */
    public static synchronized String getTitle(ClubType clubType) {
        String title = titles.get(clubType);
        if (title != null && title.length() > 0) {
            return title;
        }
        Context context = ModuleApplication.getContext();
        return context.getString(clubType == ClubType.GUILD ? R.string.club_guild : R.string.combo_club);
    }

    public static String getMemberUnit(ClubType clubType) {
        return ModuleApplication.getContext().getString(clubType == ClubType.GUILD ? R.string.club_guild_member_unit : R.string.club_member_unit);
    }

    public static String getPostListTitle(ClubType clubType) {
        return ModuleApplication.getContext().getString(clubType == ClubType.GUILD ? R.string.club_guild_post_list_title : R.string.club_post_list_title);
    }

    /**
     * The forum module the posts of this club type belong to.
     */
    public static ForumModuleType getClubForumModuleType(ClubType clubType) {
        return clubType == ClubType.GUILD ? ForumModuleType.GUILD : ForumModuleType.CLUB;
    }

    public static void setCreateFlag(ClubType clubType, boolean flag) {
        synchronized (ClubHelper.class) {
            createFlags.put(clubType, flag);
        }
        EventBus.getDefault().post(new UpdateClubParamsEvent());
    }

    public static synchronized boolean getCreateFlag(ClubType clubType) {
        Boolean flag = createFlags.get(clubType);
        return flag != null && flag;
    }

    public static synchronized void setCreateVerifyFlag(ClubType clubType, boolean flag) {
        createVerifyFlags.put(clubType, flag);
    }

    public static synchronized boolean getCreateVerifyFlag(ClubType clubType) {
        Boolean flag = createVerifyFlags.get(clubType);
        return flag != null && flag;
    }

    public static synchronized void setMemberPostFlag(ClubType clubType, boolean flag) {
        memberPostFlags.put(clubType, flag);
    }

    public static synchronized boolean getMemberPostFlag(ClubType clubType) {
        Boolean flag = memberPostFlags.get(clubType);
        return flag != null && flag;
    }

    public static synchronized void setAdminBroadcastFlag(ClubType clubType, boolean flag) {
        adminBroadcastFlags.put(clubType, flag);
    }

    public static synchronized boolean getAdminBroadcastFlag(ClubType clubType) {
        Boolean flag = adminBroadcastFlags.get(clubType);
        return flag != null && flag;
    }

    /** The club tab shows all clubs while none is joined, the joined ones otherwise. */
    public static synchronized void setJoinedCount(ClubType clubType, int count) {
        joinedCounts.put(clubType, count);
        EventBus.getDefault().post(new ClubLaunchpadShowEvent(clubType, count <= 0));
    }

    public static synchronized int getJoinedCount(ClubType clubType) {
        Integer count = joinedCounts.get(clubType);
        return count == null ? 0 : count;
    }

    public static boolean isCreator(GroupDTO group) {
        return group != null && isCreator(group.getMemberRole());
    }

    public static boolean isCreator(Long memberRole) {
        return memberRole != null && memberRole == ROLE_CREATOR;
    }

    public static boolean isAdmin(GroupDTO group) {
        return group != null && isAdmin(group.getMemberRole());
    }

    public static boolean isAdmin(Long memberRole) {
        return memberRole != null && memberRole == ROLE_ADMIN;
    }

    public static boolean isUser(GroupDTO group) {
        return group != null && group.getMemberRole() != null && group.getMemberRole() == ROLE_USER;
    }

    /**
     * An active member of the club.
     */
    public static boolean isJoined(GroupDTO group) {
        return group != null && group.getMemberStatus() != null
                && group.getMemberStatus().equals(GroupMemberStatus.ACTIVE.getCode());
    }

    /**
     * Joining needs the managers' approval.
     */
    public static boolean isNeedVerify(GroupDTO group) {
        return group != null && group.getJoinPolicy() != null
                && group.getJoinPolicy().equals(GroupJoinPolicy.NEED_APPROVE.getCode());
    }

    /**
     * Visitors who have not joined may see the club's posts.
     */
    public static boolean isPublicTourist(GroupDTO group) {
        return group != null && group.getTouristPostPolicy() != null
                && group.getTouristPostPolicy().intValue() == TouristPostPolicyFlag.INTERACT.getCode();
    }

    /**
     * A new club that the platform has not approved yet.
     */
    public static boolean isWaitForAudit(GroupDTO group) {
        return group != null && group.getApprovalStatus() != null
                && group.getApprovalStatus().equals(ApprovalStatus.WAITING_FOR_APPROVING.getCode());
    }

    /**
     * Opens the join request of the club type: a guild asks for the company's details.
     */
    public static void actionJoinClubRequestActivity(Context context, ClubType clubType, Long groupId) {
        if (clubType == ClubType.GUILD) {
            JoinGuildClubRequestActivity.actionActivity(context, groupId);
        } else {
            JoinNormaClubRequestActivity.actionActivity(context, groupId);
        }
    }
}
