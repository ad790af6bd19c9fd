/*
 * Works out what a conversation screen may do from the session type of a ConversationConfig's
 * message session, and returns an instance holding an Access level, a target entity id and, for
 * some groups, a target entity type. A user-to-user session is judged by walking its participants'
 * channel tokens. A group session is judged from the group found in GroupCacheSupport by the first
 * participant's token, using its discriminator, privacy flag and member status. Any session type
 * or group it cannot classify leaves the result at UNSUPPORT.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.user.UserCurrentEntityType;

public class ConversationAccessControl {

    private static final String LOG_TAG = ConversationAccessControl.class.getSimpleName();

    /**
     * Returns true when Long.parseLong throws, which covers null, empty, non-digit and
     * out-of-range text; for example "42" gives false and "abc" gives true, with the stack trace
     * printed.
     */
    private static boolean isNotNumeric(String str) {
        Long uid = null;
        try {
            uid = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid == null;
    }

    /**
     * Set only on the system-message path of a user-to-user session, and true only when the
     * session's category id parses as a long.
     */
    public boolean hasCategoryId = false;
    public Access access;
    /**
     * Stays null except for active members of FAMILY or ENTERPRISE groups.
     */
    public String targetEntityType;
    /**
     * Stays 0 when no branch assigns it, for example on a group cache miss.
     */
    public long targetEntityId;

    /**
     * Expects conversationConfig and its messageSession to be non-null, since both are
     * dereferenced at once. A channel token that does not parse as a long throws
     * NumberFormatException out of this method.
     */
    public static ConversationAccessControl check(Activity activity, ConversationConfig conversationConfig) {
        MessageSessionType sessionType = conversationConfig.messageSession.getSessionType();

        ConversationAccessControl accessControl = new ConversationAccessControl();
        accessControl.access = Access.UNSUPPORT;

        if (null == sessionType) {

        } else {
            ELog.d(LOG_TAG, "sessionType = " + sessionType);
            switch (sessionType) {
                case U2U_SESSION: {
                    // Each non-system participant overwrites the target id, so the last one wins,
                    // while the first system token returns at once. For example, tokens "100" then
                    // "2" first set U2U_MESSAGE with id 100, then return SYSTEM_MESSAGE. An empty
                    // participant list leaves UNSUPPORT.
                    for (MessageChannel channel : conversationConfig.messageSession.getParticipants()) {
                        long token = Long.parseLong(channel.getChannelToken());
                        // a token not above UNSUPPORT's code marks a system sender
                        if (token < Access.UNSUPPORT.getCode() + 1) {
                            accessControl.access = Access.SYSTEM_MESSAGE;
                            accessControl.hasCategoryId = !isNotNumeric(conversationConfig.messageSession.getCategoryId());
                            // A numeric category id takes precedence over the token: token 2 with
                            // category "55" gives id 55, while category "abc" gives id 2.
                            accessControl.targetEntityId = isNotNumeric(conversationConfig.messageSession.getCategoryId()) ? token : Long.parseLong(conversationConfig.messageSession.getCategoryId());
                            return accessControl;
                        } else {
                            accessControl.access = Access.U2U_MESSAGE;
                            accessControl.targetEntityId = token;
                        }
                    }
                    break;
                }
                case GROUP_SESSION: {
                    accessControl.access = Access.UNSUPPORT;
                    // Takes the group id from the first participant only; an empty participant
                    // list makes get(0) throw.
                    long groupId = Long.parseLong(conversationConfig.messageSession.getParticipants().get(0).getChannelToken());
                    GroupDTO groupDTO = GroupCacheSupport.getByGroupId(activity, groupId);

                    if (null != groupDTO) {
                        if (null == groupDTO.getDiscriminator()) {
                            ELog.e(LOG_TAG, "discriminator null");
                        } else {
                            // The id is recorded as soon as a discriminator exists, even if access
                            // then stays UNSUPPORT.
                            accessControl.targetEntityId = groupId;
                            GroupDiscriminator discriminator = GroupDiscriminator.fromCode(groupDTO.getDiscriminator());
                            switch (discriminator) {
                                case FAMILY:
                                    // Without an ACTIVE member status, access stays at the
                                    // UNSUPPORT set before the lookup.
                                    if (null != groupDTO.getMemberStatus() && groupDTO.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
                                        accessControl.access = Access.U2G_MESSAGE;
                                        accessControl.targetEntityType = UserCurrentEntityType.FAMILY.getCode();
                                    }
                                    break;
                                case ENTERPRISE:
                                    if (null != groupDTO.getMemberStatus() && groupDTO.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
                                        accessControl.access = Access.U2G_MESSAGE;
                                        accessControl.targetEntityType = UserCurrentEntityType.ENTERPRISE.getCode();
                                    }
                                    break;
                                case GROUP: {
                                    // Only private groups with an ACTIVE member get U2G_MESSAGE;
                                    // unlike families and enterprises, no targetEntityType is set.
                                    if (null != groupDTO.getPrivateFlag() &&GroupPrivacy.PRIVATE == GroupPrivacy.fromCode(groupDTO.getPrivateFlag())) {
                                        if (null != groupDTO.getMemberStatus() && groupDTO.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
                                            accessControl.access = Access.U2G_MESSAGE;
                                        }
                                    }
                                    break;
                                }
                                // Granted without any membership check.
                                case COMMUNITY_BULLETIN:
                                    accessControl.access = Access.SYSTEM_MESSAGE;
                                    break;
                                default:
                                    accessControl.access = Access.UNSUPPORT;
                                    break;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return accessControl;
    }

    /**
     * Each level pairs a numeric code with input and detail flags and a drawable id, where 0 means
     * no drawable. SYSTEM_MESSAGE allows detail but not input, UNSUPPORT allows neither, and the
     * two message levels allow both.
     */
    public enum Access {
        SYSTEM_MESSAGE(0, false, true, 0),
        U2U_MESSAGE(1, true, true, R.drawable.ic_single_member_grey),
        U2G_MESSAGE(2, true, true, R.drawable.ic_group_member_grey),
        UNSUPPORT(3, false, false, 0);

        private int code;
        private boolean inputAccess;
        private boolean detailAccess;
        private int detailResId;

        Access(int code, boolean inputAccess, boolean detailAccess, int detailResId) {
            this.code = code;
            this.inputAccess = inputAccess;
            this.detailAccess = detailAccess;
            this.detailResId = detailResId;
        }

        /**
         * Scans the values in order; an unknown code such as 9 falls back to UNSUPPORT.
         */
        public static Access fromCode(int code) {
            for (Access access : Access.values()) {
                if (code == access.code) {
                    return access;
                }
            }
            return UNSUPPORT;
        }

        public int getCode() {
            return code;
        }

        public boolean isInputAccess() {
            return this.inputAccess;
        }

        public boolean isDetailAccess() {
            return this.detailAccess;
        }

        public int getDetailResId() {
            return this.detailResId;
        }
    }
}
