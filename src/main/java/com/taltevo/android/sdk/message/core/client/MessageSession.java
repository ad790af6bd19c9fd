/*
 * Describes one conversation: its participant channels, an optional context pair, an optional
 * category and hotline details. `deriveSessionIdentifier` turns participants, context and category
 * into a string key that the session provider uses to find or create stored sessions, so equal
 * inputs must always give equal keys. `getSessionType` classifies the session from participant
 * count, the first two channel types and the context type. The peer lookups build on that
 * classification to pick the other side of the conversation.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.MessageChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSession {
    private String sessionIdentifier;

    private long id;

    private List<MessageChannel> participants;

    private String contextType;
    private String contextToken;

    private String categoryId;

    private boolean isHotLineServer;

    private String hotlineConversationId;

    public static String deriveSessionIdentifier(List<MessageChannel> channels, String contextType,
            String contextToken, String categoryId) {
        // Sorting a copy leaves the caller's list in its original order.
        List<MessageChannel> sorted = new ArrayList<MessageChannel>();
        for (MessageChannel c : channels) {
            sorted.add(c);
        }

        // Sorting by type plus token makes the key independent of list order, so [user 42, user
        // 17] and [user 17, user 42] both produce "U:17-U:42". The comparison is on strings, not
        // numbers.
        Collections.sort(sorted, new Comparator<MessageChannel>() {
            @Override
            public int compare(MessageChannel lhs, MessageChannel rhs) {
                String lhsKey = lhs.getChannelType() + lhs.getChannelToken();
                String rhsKey = rhs.getChannelType() + rhs.getChannelToken();
                return lhsKey.compareTo(rhsKey);
            }
        });

        StringBuffer sb = new StringBuffer();
        for (int i = 0, ii = sorted.size(); i < ii; i++) {
            MessageChannel channel = sorted.get(i);

            if (i > 0) {
                sb.append("-");
            }

            // Each channel gets a one-letter prefix from its type, and channels are joined with
            // "-". For example, a group with token 7 and a user with token 3, with no context,
            // gives either "G:7-U:3" or "U:3-G:7", depending on how their type codes sort.
            if(ChannelType.fromCode(channel.getChannelType()) == ChannelType.USER) {
                sb.append("U:");
            } else if(ChannelType.fromCode(channel.getChannelType()) == ChannelType.GROUP) {
                sb.append("G:");
            } else {
                sb.append("X:");
            }

            sb.append(channel.getChannelToken());
        }

        // The context is appended only when both type and token are non-empty; a type with no
        // token adds nothing.
        if (contextType != null && !contextType.isEmpty() && contextToken != null && !contextToken.isEmpty()) {

            sb.append("-");
            sb.append(contextType);
            sb.append(":");
            sb.append(contextToken);
        }
        // The category becomes a literal "categoryId:<value>" suffix, so the same participants
        // with and without a category map to different sessions.
        if(!Utils.isNullString(categoryId)) {
            sb.append("-");
            sb.append("categoryId");
            sb.append(":");
            sb.append(categoryId);
        }

        return sb.toString();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getContextToken() {
        return contextToken;
    }

    public String getContextType() {
        return contextType;
    }

    public String getHotlineConversationId() {
        return hotlineConversationId;
    }

    public long getId() {
        return id;
    }

    public List<MessageChannel> getParticipants() {
        return participants;
    }

    public Long getSessionAssistInfoKey(long fromUid) {
        // If the category is set, its numeric value is the key; otherwise the peer's id is used. A
        // non-numeric category prints the exception and yields null.
        Long anotherId = null;
        try {
            if (categoryId != null) {
                anotherId = Long.parseLong(categoryId);
            } else {
                anotherId = getSessionPeerMemberId(fromUid);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return anotherId;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    public MessageChannel getSessionPeerMember(long myUid) {
        MessageChannel another;
        // A G2G session matches no case and returns null.
        switch (getSessionType()) {
        case U2U_SESSION:
        case U2U_CONTEXT_SESSION:
            // In a user-to-user session the peer is the first participant unless that one is the
            // given user, in which case the second is taken.
            another = getParticipants().get(0);
            if (Long.parseLong(another.getChannelToken()) == myUid) {
                another = getParticipants().get(1);
            }
            break;
        case U2G_SESSION:
            // For user-to-group, index 1 is checked first and index 0 is the fallback. A
            // non-numeric token there throws `NumberFormatException` out of this method.
            another = getParticipants().get(1);
            if (Long.parseLong(another.getChannelToken()) == myUid) {
                another = getParticipants().get(0);
            }
            break;
        case GROUP_SESSION:
            another = getParticipants().get(0);
            break;
        default:
            return null;
        }
        return another;
    }

    public Long getSessionPeerMemberId(long fromUid) {
        // Picks the peer the same way as `getSessionPeerMember` but parses its token to a number.
        // A G2G session, or a token that fails to parse, yields null.
        Long anotherId = null;

        try {
            switch (getSessionType()) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION:
                MessageChannel c = getParticipants().get(0);
                if (Long.parseLong(c.getChannelToken()) == fromUid) {
                    c = getParticipants().get(1);
                    anotherId = Long.parseLong(c.getChannelToken());
                } else {
                    anotherId = Long.parseLong(c.getChannelToken());
                }
                break;
            case U2G_SESSION:
                c = getParticipants().get(1);
                if (Long.parseLong(c.getChannelToken()) == fromUid) {
                    c = getParticipants().get(0);
                    anotherId = Long.parseLong(c.getChannelToken());
                } else {
                    anotherId = Long.parseLong(c.getChannelToken());
                }
                break;
            // A single-group session returns the group's own token as the peer id.
            case GROUP_SESSION:
                c = getParticipants().get(0);
                anotherId = Long.parseLong(c.getChannelToken());
                break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return anotherId;
    }

    public MessageSessionType getSessionType() {
        MessageSessionType type = null;

        // Two or more participants: a user first means user-to-user, with or without context
        // depending on the context type. Otherwise, a group second means group-to-group, and
        // anything else is user-to-group. One participant or fewer counts as a plain group
        // session.
        if (participants.size() > 1) {
            if (ChannelType.fromCode(participants.get(0).getChannelType()) == ChannelType.USER) {
                if (getContextType() == null || getContextType().isEmpty()) {
                    type = MessageSessionType.U2U_SESSION;
                } else {
                    type = MessageSessionType.U2U_CONTEXT_SESSION;
                }
            } else if(ChannelType.fromCode(participants.get(1).getChannelType()) == ChannelType.GROUP) {
                type = MessageSessionType.G2G_SESSION;
            } else{
                type = MessageSessionType.U2G_SESSION;
            }
        } else {
            type = MessageSessionType.GROUP_SESSION;
        }

        return type;
    }

    public boolean isHotLineServer() {
        return isHotLineServer;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setHotLineServer(boolean isHotLineServer) {
        this.isHotLineServer = isHotLineServer;
    }

    public void setHotlineConversationId(String hotlineConversationId) {
        this.hotlineConversationId = hotlineConversationId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParticipants(List<MessageChannel> participants) {
        this.participants = participants;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }
}
