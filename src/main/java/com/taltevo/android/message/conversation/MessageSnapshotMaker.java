/*
 * Builds the conversation-list summary (a MessageSnapshot) and the system notification for one
 * MessageSession, reading the session's newest stored message and its unread count from the
 * CONVERSATION_MESSAGE content provider. Titles, icons, mute state, message type and sender names
 * are looked up first in the AssistInfoProvider under path-like keys such as user/name/<id> or
 * group/avatar/<id>, with the group cache, address cache and string resources as fallbacks.
 * getMessageSnapshot and getNotification both start from queryLatestMessage and return null when
 * the session has no stored message. getNotification also posts the notification and chooses which
 * activity it opens. Every method works on the session and context passed to the constructor.
 */
package com.taltevo.android.message.conversation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.ConversationEditCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.SessionIdentifierCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.hotlines.HotlinesConversationActivity;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.InnerLinkBody;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.message.rest.messaging.UserMessageType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.link.RichLinkDTO;
import com.taltevo.rest.user.UserMuteNotificationFlag;

import java.util.Map;

import org.json.JSONObject;

public class MessageSnapshotMaker {

    private static final String TAG = MessageSnapshotMaker.class.getSimpleName();

    /**
     * Used for string resources, the caches and PendingIntent creation; the unread and
     * latest-message queries use ModuleApplication's context instead.
     */
    private Context context;
    private MessageSession session;
    private AssistInfoProvider assistInfoProvider;

    public MessageSnapshotMaker(Context context, MessageSession session) {
        this.context = context;
        this.session = session;
        // The provider is fetched once here, so every lookup made by this instance goes to the
        // same provider.
        this.assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    }

    /**
     * Resolves a key for this session through getMostAppropriateInfo; getMessageSnapshot instead
     * calls getInfoValue directly for the sender name.
     */
    private String lookupAssistInfo(String key) {
        return assistInfoProvider.getMostAppropriateInfo(session.getSessionIdentifier(), key);
    }

    /**
     * The mute key depends on the peer channel: group peers use group/message/mute/<group token>,
     * other peers use user/message/mute/<categoryId or peer uid>. The stored value must parse as a
     * byte code whose flag is MUTE; a missing or non-numeric value counts as not muted.
     */
    private boolean isSessionMuted() {
        String value = null;

        MessageChannel peerChannel = session.getSessionPeerMember(UserInfoCache.getUid());
        if (peerChannel != null && !Utils.isNullString(peerChannel.getChannelType())) {
            // The category id, when present, replaces the peer uid in the key, so category
            // sessions share one setting per category rather than per peer.
            if (peerChannel.getChannelType().equals(ChannelType.GROUP.getCode())) {
                value = lookupAssistInfo("group/message/mute/" + peerChannel.getChannelToken());
            } else {
                String peerUid = peerChannel.getChannelToken();
                value = lookupAssistInfo("user/message/mute/" + (session.getCategoryId() != null ? session.getCategoryId() : peerUid));
            }
        }

        if (Utils.isNullString(value)) {
            return false;
        }

        try {
            UserMuteNotificationFlag muteflag = UserMuteNotificationFlag.fromCode(Byte.valueOf(value));
            if (muteflag != null && muteflag == UserMuteNotificationFlag.MUTE) {
                return true;
            }
        } catch (NumberFormatException ignored) {

        }
        return false;
    }

    /**
     * Uses the same group/user key scheme as isSessionMuted but under message/type, and returns an
     * empty string rather than null when there is no usable peer channel.
     */
    private String getAssistMessageType() {
        MessageChannel peerChannel = session.getSessionPeerMember(UserInfoCache.getUid());
        if (peerChannel != null && !Utils.isNullString(peerChannel.getChannelType())) {
            if (peerChannel.getChannelType().equals(ChannelType.GROUP.getCode())) {
                return lookupAssistInfo("group/message/type/" + peerChannel.getChannelToken());
            }
            String peerUid = peerChannel.getChannelToken();
            return lookupAssistInfo("user/message/type/" + (session.getCategoryId() != null ? session.getCategoryId() : peerUid));
        }
        return "";
    }

    /**
     * Returns null for any session type not handled below, and for one-to-one sessions whose
     * participants are all the current user.
     */
    private String getSessionIcon() {
        switch (session.getSessionType()) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION: {
                long myUid = UserInfoCache.getUid();
                String peerUid = null;
                for (MessageChannel channel : session.getParticipants()) {
                    // The first participant whose token differs from the current uid is taken as
                    // the peer; tokens must be numeric, as they are parsed as longs.
                    if (Long.valueOf(channel.getChannelToken()) != myUid) {
                        peerUid = channel.getChannelToken();
                        return lookupAssistInfo("user/avatar/" + (session.getCategoryId() != null ? session.getCategoryId() : peerUid));
                    }
                }
            }
            break;
            // Group sessions keep the group id as the first participant's token; the avatar falls
            // back from assist info, to the cached group, to an address entry with the same id.
            case GROUP_SESSION: {
                String retUrl = null;
                long guuid = Long.valueOf(session.getParticipants().get(0).getChannelToken());

                String avatarUrl = lookupAssistInfo("group/avatar/" + guuid);
                if (avatarUrl != null) {
                    return avatarUrl;
                }

                GroupDTO group = GroupCacheSupport.getByGroupId(context, guuid);
                if (group != null) {
                    return group.getAvatarUrl();
                }

                AddressModel address = AddressCache.getAddressById(context, guuid);
                if (address != null) {
                    return address.getAvatarUrl();
                }
                return retUrl;
            }
            // For G2G sessions the avatar comes from the second participant's token, and there is
            // no cache fallback.
            case G2G_SESSION: {
                return lookupAssistInfo("group/avatar/" + session.getParticipants().get(1).getChannelToken());
            }
        }
        return null;
    }

    /**
     * Sets the display fields that getMessageSnapshotFromMessageDto leaves out (mute, message
     * type, draft) and refreshes title and icon, without touching content, time or unread count.
     */
    public void fillMessageSnapShotWithAssist(MessageSnapshot snapshot) {
        snapshot.title = getSessionTitle();
        snapshot.icon = getSessionIcon();
        snapshot.isMute = isSessionMuted();
        snapshot.messageType = getAssistMessageType();
        ConversationDraft conversationDraft = ConversationEditCache.getEditTextCache(context, session.getSessionIdentifier());
        if (conversationDraft != null) {
            snapshot.editCache = conversationDraft.getText();
            snapshot.editCacheTime = conversationDraft.getTime();
        }
    }

    /**
     * Builds a full list entry from the newest stored message, or returns null when the session
     * has none.
     */
    public MessageSnapshot getMessageSnapshot() {
        final ConversationMessage message = queryLatestMessage();
        if (message == null) {
            return null;
        }
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
        snapshot.weight = 0;
        snapshot.key = message.sessionIdentifier;
        snapshot.unreadCount = getUnreadCount();
        snapshot.time = message.createTime;
        snapshot.peerChannelToken = session.getSessionPeerMemberId(UserInfoCache.getUid());
        // A category id that is not numeric is logged and leaves categoryId unset instead of
        // failing the snapshot.
        try {
            snapshot.categoryId = session.getCategoryId() != null ? Long.parseLong(session.getCategoryId()) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String senderUid;
        MessageDTO messageDTO = MessageDTO.fromJson(message.json);
        // When the message meta carries sys-category-type, that value stands in for the sender
        // uid, so the name lookup below becomes user/name/<category type> rather than
        // user/name/<sender>.
        if (messageDTO != null && messageDTO.getMeta() != null && messageDTO.getMeta().get("sys-category-type") != null) {
            String categoryType = messageDTO.getMeta().get("sys-category-type");
            senderUid = categoryType;
        } else {
            senderUid = String.valueOf(message.sender);
        }

        // If no name is stored, the raw id is shown, e.g. sender 1024 with no assist name gives
        // content such as "1024:hi" in a group session.
        String assistName = assistInfoProvider.getInfoValue(message.sessionIdentifier, "user/name/" + senderUid);
        if (assistName == null) {
            assistName = senderUid;
        }

        snapshot.content = buildContent(assistName, message);
        snapshot.state = message.state;
        snapshot.title = getSessionTitle();
        snapshot.icon = getSessionIcon();
        snapshot.isMute = isSessionMuted();
        snapshot.messageType = getAssistMessageType();

        //热线
        if (messageDTO != null && messageDTO.getMeta() != null && messageDTO.getMeta().get("hotline_conversation_id") != null) {
            String hotLineConversationId = messageDTO.getMeta().get("hotline_conversation_id");
            if (!Utils.isNullString(hotLineConversationId)) {
                //显示消息
               snapshot.messageType =UserMessageType.MESSAGE.getCode();
               snapshot.hotLineConversationId = hotLineConversationId;
                // isHotLineServer stays at its default when the session identifier is not in the
                // cache; otherwise it is 1 for the service side and 0 for a user.
                SessionIdentifier sessionIdentifier = SessionIdentifierCache.getSessionIdentifier(context,message.sessionIdentifier);
                if (sessionIdentifier != null) {
                    snapshot.isHotLineServer = sessionIdentifier.isHotLineServer() ? 1 : 0;
                }

            }
        }



        // The unsent draft text and its time are attached so the list can show the draft in place
        // of the last message.
        ConversationDraft conversationDraft = ConversationEditCache.getEditTextCache(context, session.getSessionIdentifier());
        if (conversationDraft != null) {
            snapshot.editCache = conversationDraft.getText();
            snapshot.editCacheTime = conversationDraft.getTime();
        }
        return snapshot;
    }

    /**
     * Builds a lighter entry from an incoming DTO without reading the database for content: only
     * key, time, unread count, peer, category, title and icon are set.
     */
    public MessageSnapshot getMessageSnapshotFromMessageDto(MessageDTO message) {
        if(session == null || message == null) {
            return null;
        }
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
        snapshot.weight = 0;
        snapshot.key = session.getSessionIdentifier();
        snapshot.unreadCount = getUnreadCount();
        snapshot.time = message.getCreateTime();
        snapshot.peerChannelToken = session.getSessionPeerMemberId(UserInfoCache.getUid());
        try {
            snapshot.categoryId = session.getCategoryId() != null ? Long.parseLong(session.getCategoryId()) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        snapshot.title = getSessionTitle();
        snapshot.icon = getSessionIcon();
        return snapshot;
    }

    /**
     * Looks up the newest message, builds the notification text, routes the tap intent, posts the
     * notification and returns the model; returns null when there is no stored message.
     */
    public NotificationUtils.Model getNotification() {
        final ConversationMessage message = queryLatestMessage();
        if (message == null) {
            return null;
        }

        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 1;
        model.title = context.getString(R.string.conversation_snapshot_notification);

        String senderUid;
        MessageDTO messageDTO = MessageDTO.fromJson(message.json);
        if (messageDTO != null && messageDTO.getMeta() != null && messageDTO.getMeta().get("sys-category-type") != null) {
            String categoryType = messageDTO.getMeta().get("sys-category-type");
            senderUid = categoryType;
        } else {
            senderUid = String.valueOf(message.sender);
        }

        // Unlike getMessageSnapshot, the name here goes through getMostAppropriateInfo for the
        // current session.
        String assistName = lookupAssistInfo("user/name/" + senderUid);
        if (assistName == null) {
            assistName = String.valueOf(senderUid);
        }

        model.content = buildSnapshotContent(true, assistName, message);

        Intent intent = new Intent();
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (messageDTO != null) {
            long appId = messageDTO.getMetaAppId();
            Map<String,String> metas = messageDTO.getMeta();

            JSONObject obj = null;
            // Messages with meta app id 33 are routed to the local EH_LOCAL_ACLINK_MAIN action
            // using doorType from the meta-object JSON, and the method returns early; any
            // exception while reading it falls through to the regular routing below.
            if (appId == 33) {
                try {
                    String objStr = messageDTO.getMeta().get("meta-object");
                    obj = new JSONObject(objStr);
                    long doorType = obj.getLong("doorType");
                    intent.setAction(EHAction.EH_LOCAL_ACLINK_MAIN);
                    intent.putExtra("intentSource", 1); // intentSource=1 : 从消息页面进入
                    // doorType 6 gives curShowType 2, every other doorType gives 1.
                    if(doorType == 6) {
                        intent.putExtra("curShowType", 2);
                    } else {
                        intent.putExtra("curShowType", 1);
                    }

                    // FLAG_CANCEL_CURRENT with request code 0 cancels an earlier matching
                    // PendingIntent so the new extras are used.
                    model.action = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    model.sendOut(context);

                    return model;
                } catch (Exception e) {
                }
            }
            // The voice-remind meta value, if present, is passed through as the notification's
            // sound channel.
            if(metas != null) {
                model.soundChannel = metas.get("voice-remind");
            }
        }

        // Notice sessions open the notice list with the peer id and, when the meta has
        // sys-category-type, that value parsed as a long as categoryId.
        if (ConversationUtils.getMessageType(context, message.sessionIdentifier) == UserMessageType.NOTICE) {
            intent.setClass(context, NoticeListActivity.class);

            intent.putExtra("sessionIdentifier", message.sessionIdentifier);
            intent.putExtra("id", session.getSessionPeerMemberId(UserInfoCache.getUid()));
            intent.putExtra("type", 5);

            if (messageDTO != null && messageDTO.getMeta() != null && messageDTO.getMeta().get("sys-category-type") != null) {
                String categoryType = messageDTO.getMeta().get("sys-category-type");
                intent.putExtra("categoryId", Long.valueOf(categoryType));
            }
        } else {
            // A session identifier containing the text categoryId marks a hotline session and
            // opens the hotline screen; other sessions open the normal conversation screen.
            if (message.sessionIdentifier.contains("categoryId")){
                intent.setClass(context, HotlinesConversationActivity.class);
            }else {
                intent.setClass(context, ConversationActivity.class);
            }

            intent.putExtra("key_session_id", message.sessionIdentifier);
            intent.putExtra("key_back_to_main", true);
        }

        model.action = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        model.sendOut(context);
        return model;
    }

    /**
     * Falls back to the raw session identifier when the session type is unknown, and to the
     * generic conversation_state_msg string when no better name is found.
     */
    public String getSessionTitle() {
        if (session.getSessionType() == null) {
            return session.getSessionIdentifier();
        }

        String defaultName = context.getString(R.string.conversation_state_msg);
        switch (session.getSessionType()) {
            case U2U_SESSION:{ // single chat
                String charToken = null;
                long myUid = UserInfoCache.getUid();
                // Picks the first participant that is not the current user; tokens must be numeric
                // because they are parsed with Long.parseLong.
                for (MessageChannel channel : session.getParticipants()) {
                    if (Long.parseLong(channel.getChannelToken()) != myUid) {
                        charToken = channel.getChannelToken();
                        break;
                    }
                }

                // no other participant: the session is with the current user
                if (charToken == null) {
                    return UserInfoCache.getUserInfo().getNickName();
                }

                // The category id, when present, replaces the peer token as the name key.
                if(session.getCategoryId() != null){
                    charToken = session.getCategoryId();
                }

                String assistName = lookupAssistInfo("user/name/" + charToken);
                ELog.d(TAG,"getSessionTitle, value = "+assistName);
                if (null == assistName){
                    // Without an assist name, the key is read as a number: 2 gives
                    // message_system_assistant, 3 gives message_e_commerce_assistant, and anything
                    // else, including a non-numeric key read as 0, gives message_new_msg.
                    long categoryId = 0;
                    try {
                        categoryId = Long.parseLong(charToken);
                    } catch (NumberFormatException e){
                        e.printStackTrace();
                    }

                    if (categoryId == 2){
                        assistName = context.getString(R.string.message_system_assistant);
                        return assistName;
                    }else if (categoryId == 3){
                        assistName = context.getString(R.string.message_e_commerce_assistant);
                        return assistName;
                    }else {
                        assistName = context.getString(R.string.message_new_msg);
                        return assistName;
                    }
                }
                return assistName;
            }
            case GROUP_SESSION:{
                // An empty group token cannot be parsed, so the plain group-chat label is
                // returned.
                if (Utils.isNullString(session.getParticipants().get(0).getChannelToken())){
                    ELog.e(TAG, "channel token null!");
                    return ModuleApplication.getContext().getString(R.string.message_group_chat);
                }
                long guuid = Long.valueOf(session.getParticipants().get(0).getChannelToken());
                String name = null;
                String assistName = lookupAssistInfo("group/name/" + guuid);
                String assistAlias = lookupAssistInfo("group/alias/" + guuid);
                String assistNameEmpty = lookupAssistInfo("group/nameempty/" + guuid);
                GroupNameEmptyFlag flag = null;
                // The nameempty flag picks which stored value is shown: EMPTY uses the alias, any
                // other or missing flag uses the group name.
                if (assistNameEmpty != null) {
                    flag = GroupNameEmptyFlag.fromCode(Byte.valueOf(assistNameEmpty));
                }
                if (flag == null) {
                    flag = GroupNameEmptyFlag.NO_EMPTY;
                }
                switch (flag) {
                    default: {
                        name = assistName;
                    }
                    break;
                    case EMPTY: {
                        name = assistAlias;
                    }
                    break;
                }
                if (!Utils.isNullString(name)) {
                    return name;
                }

                // When assist info gives no name, the cached group is tried; only private groups
                // use its name or alias, chosen by isNameEmptyBefore in the same way as above.
                GroupDTO group = GroupCacheSupport.getByGroupId(context, guuid);
                if (group != null) {
                    if (group.getPrivateFlag() != null && GroupPrivacy.PRIVATE == GroupPrivacy.fromCode(group.getPrivateFlag())) {
                        GroupNameEmptyFlag emptyFlag = GroupNameEmptyFlag.fromCode(group.getIsNameEmptyBefore());
                        if (emptyFlag == null) {
                            emptyFlag = GroupNameEmptyFlag.NO_EMPTY;
                        }
                        switch (emptyFlag) {
                            default: {
                                name = group.getName();
                            }
                            break;
                            case EMPTY: {
                                name = group.getAlias();
                            }
                            break;
                        }
                        if (!Utils.isNullString(name)) {
                            return name;
                        }
                    }
                } else {
                    // With no cached group, a data sync is started and the default title is
                    // returned until the group data arrives.
                    DataSync.startService(ModuleApplication.getContext(), 1);
                    return defaultName;
                }
            }
            break;
        }
        return defaultName;
    }

    /**
     * Counts rows with is_read=0 for this session through a count(*) projection; returns 0 when
     * there is no session or no cursor.
     */
    public int getUnreadCount() {
        if (session == null) {
            return 0;
        }
        // The session identifier is placed in the selection text between single quotes, with no
        // selection arguments.
        String selection = "session_identifier='" + session.getSessionIdentifier() + "' AND is_read=0";
        int count = 0;
        Cursor cursor = ModuleApplication.getContext().getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[]{
                "count(*)"
        }, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    private String buildContent(String senderName, final ConversationMessage msg) {
        return buildSnapshotContent(false, senderName, msg);
    }

    /**
     * Builds the one-line preview; forNotification always prefixes "name:" when a name is given,
     * while list previews use getSenderPrefix, which adds it only in group sessions.
     */
    private String buildSnapshotContent(boolean forNotification, String senderName, final ConversationMessage msg) {
        String prefix = null;
        String content = "";
        if (forNotification) {
            prefix = Utils.isNullString(senderName) ? "" : senderName + ":";
        } else {
            prefix = getSenderPrefix(senderName);
        }

        // An unknown body code is treated as UNKNOWN and shown as the unsupported-type label.
        BodyType bodyType = BodyType.fromCode(msg.bodyType);
        if (bodyType == null) {
            bodyType = BodyType.UNKNOWN;
        }
        switch (bodyType) {
            case AUDIO:
                content = prefix + context.getString(R.string.conversation_snapshot_type_voice);
                break;
            case IMAGE:
                content = prefix + context.getString(R.string.conversation_snapshot_type_picture);
                break;
            case TEXT: {
                MessageDTO textDtoMsg = MessageDTO.fromJson(msg.json);
                content = prefix + textDtoMsg.getBody();
                break;
            }
            case LINK: {
                MessageDTO textDtoMsg = MessageDTO.fromJson(msg.json);
                RichLinkDTO linkBody = GsonHelper.fromJson(textDtoMsg.getBody(), RichLinkDTO.class);
                // If the body does not parse as a RichLinkDTO, the title is the still-empty
                // content, so the result is prefix plus the link label alone.
                String linkTitle = linkBody != null ? linkBody.getTitle() : content;
                content = prefix + context.getString(R.string.conversation_snapshot_type_link) + linkTitle;
                break;
            }
            case INNER_LINK: {
                MessageDTO textDtoMsg = MessageDTO.fromJson(msg.json);
                InnerLinkBody linkBody = GsonHelper.fromJson(textDtoMsg.getBody(), InnerLinkBody.class);
                String linkTitle = linkBody != null ? linkBody.getTitle() : content;
                // Inner links show only their title, without the sender prefix.
                content = linkTitle;
                break;
            }
            case NOTIFY: {
                MessageDTO textDtoMsg = MessageDTO.fromJson(msg.json);
                // Notify messages show their body without the sender prefix.
                content = textDtoMsg.getBody();
                break;
            }
            default:
                content = prefix + context.getString(R.string.conversation_snapshot_type_unsupport);
                break;
        }
        return content;
    }

    /**
     * 除去单聊场景中的接收消息的用户UserID
     *
     * @param senderName 消息发送者名字
     * @return
     */
    private String getSenderPrefix(String senderName) {
        // The message type comes from assist info; for NOTICE sessions the prefix is cleared
        // whatever the session type.
        String prefix = "";
        String msgType = getAssistMessageType();
        switch (session.getSessionType()) {
            case G2G_SESSION:
            case GROUP_SESSION: {
                prefix = Utils.isNullString(senderName) ? "" : senderName + ":";
            }
            break;
        }
        if (!Utils.isNullString(msgType) && msgType.equals(UserMessageType.NOTICE.getCode())) {
            prefix = "";
        }
        return prefix;
    }

    /**
     * Returns the row with the highest _id for this session, or null when the session has no
     * stored message.
     */
    private ConversationMessage queryLatestMessage() {
        String selection = "session_identifier='" + session.getSessionIdentifier() + "'";
        // Putting "LIMIT 1" inside the sort-order argument limits the query to one row; the newest
        // row is chosen by _id, not by createTime.
        Cursor cursor = ModuleApplication.getContext().getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, ConversationMessageBuilder.PROJECTION, selection, null, "_id DESC LIMIT 1");
        ConversationMessage message = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = ConversationMessageBuilder.build(cursor);
            }
            cursor.close();
        }
        return message;
    }
}
