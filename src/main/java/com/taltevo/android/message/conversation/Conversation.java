/*
 * Reads, counts and updates the locally cached messages of one conversation through the content
 * resolver, always filtered by config.selection. It also builds the local message objects that
 * send or resend text, image, audio and link messages. Paging uses a fixed 15 messages per page:
 * getCount feeds getTotalPage and getMessagesFromDB(page), which turns a page number into the
 * offset and limit that the other overload queries with. User names, avatars and group titles come
 * from the assist-info provider, keyed by the session identifier. Other titles and the unread
 * count come from a MessageSnapshotMaker built for the same session.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.LocalAudioMessage;
import com.taltevo.android.message.conversation.data.LocalImageMessage;
import com.taltevo.android.message.conversation.data.LocalLinkMessage;
import com.taltevo.android.message.conversation.data.LocalTextMessage;
import com.taltevo.android.message.conversation.data.Path;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private static final String TAG = "Conversation";
    /**
     * Selects only the row count; used by findPage, getCount and setAllMessage2Read.
     */
    private static final String[] COUNT_PROJECTION = new String[]{"count(*)"};
    /**
     * Parent path; its child for each message id keys the objects returned by
     * ConversationMessageBuilder.loadOrUpdate.
     */
    private static final Path messagePath = Path.fromString("/ConversationMessage");

    private ConversationConfig config;
    private final Context context;

    private AssistInfoProvider assistInfoProvider;
    private MessageSnapshotMaker snapshotMaker;
    /**
     * Only stored and returned here; callers invoke it.
     */
    private OnOperationListener operationListener;

    public Conversation(Context context, ConversationConfig config) {
        this.context = context;
        this.config = config;

        assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        snapshotMaker = new MessageSnapshotMaker(context, config.messageSession);
    }

    /**
     * Returns each sender of this conversation once, ordered by _id descending. The appended
     * fragment splices a GROUP BY sender clause into the selection text. A null cursor or no rows
     * gives an empty list.
     */
    public ArrayList<Long> collectUserID() {
        ArrayList<Long> userIDs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CacheUri.CONVERSATION_MESSAGE, new String[]{
                "sender"
        }, config.selection + ")) Group by sender, ((1", null, "_id" + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                userIDs.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return userIDs;
    }

    /**
     * 删除消息id
     *
     * @param messageId
     */
    public void deleteMessage(int messageId) {
        // Deletes the single row addressed by appending the id to the message URI.
        Uri uri = ContentUris.withAppendedId(CacheUri.CONVERSATION_MESSAGE, messageId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * 估算当前消息所在页
     *
     * @param messageId
     * @return 0 表示 可能在 messageId 前面
     */
    public int findPage(int messageId) {
        int count = 0;

        StringBuilder sb = new StringBuilder();
        sb.append(config.selection);
        sb.append(" AND ");
        // Counts the target message and every conversation row with a larger _id.
        sb.append("_id").append(" >= ").append(messageId);
        Cursor cursor = context.getContentResolver().query(CacheUri.CONVERSATION_MESSAGE, COUNT_PROJECTION, sb.toString(), null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }

        if (count < 0) {
            return -1;
        }
        // Ceiling division by the 15-message page size. For example, 31 rows give page 2 with
        // remainder 1, so 3; 30 rows give 2; 0 rows give 0.
        int page = count / 15;
        return count - page * 15 > 0 ? page + 1 : page;
    }

    /**
     * 获取会话中所有的IMAGE消息
     *
     * @return
     */
    public List<PathObject> getAllImageMessage() {
        ArrayList<PathObject> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(config.selection);
        // Adds body_type='IMAGE' to the conversation filter. Rows come back in config.sortOrder
        // and are built the same way as in getMessagesFromDB.
        sb.append(" AND ").append("body_type").append("=").append("\'").append("IMAGE").append("\'");
        Cursor cursor = context.getContentResolver().query(CacheUri.CONVERSATION_MESSAGE, ConversationMessageBuilder.PROJECTION, sb.toString(), null, config.sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int messageId = cursor.getInt(0);
                list.add(ConversationMessageBuilder.loadOrUpdate(messagePath.getChild(messageId), cursor));
            }
            cursor.close();
        }

        return list;
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return assistInfoProvider;
    }

    public ConversationConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        int count = 0;
        // Stays 0 when the resolver returns no cursor.
        Cursor cursor = context.getContentResolver().query(CacheUri.CONVERSATION_MESSAGE, COUNT_PROJECTION, config.selection, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public int getLastConversationMessageId() {
        int lastId = -1;
        // Putting LIMIT 1 after the descending _id sort returns only the highest id; -1 is kept
        // when the conversation has no rows.
        Cursor cursor = context.getContentResolver().query(CacheUri.CONVERSATION_MESSAGE, new String[]{"_id"}, config.selection, null, "_id" + " DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastId = cursor.getInt(0);
            }
            cursor.close();
        }
        return lastId;
    }

    /**
     * 读取最近 page 页的消息，每页 15 条
     */
    public List<PathObject> getMessagesFromDB(int page) {
        // Pages below 1 count as page 1. The offset is the total minus page*15, clamped at 0, and
        // the limit is page*15. With 40 rows, page 2 gives offset 10 and limit 30; page 3 gives
        // offset -5, clamped to 0, with limit 45. When the count is not above (page-1)*15, the
        // offset stays 0.
        if (page <= 0) {
            page = 1;
        }

        int offset = 0;
        int count = getCount();
        if (count > (page - 1) * 15) {
            offset = count - page * 15;
            offset = offset >= 0 ? offset : 0;
        }

        return getMessagesFromDB(offset, page * 15);
    }

    public OnOperationListener getOnOperationListener() {
        return operationListener;
    }

    public String getTitle() {
        return getTitle(false);
    }

    public int getTotalPage() {
        int count = getCount();
        // Ceiling of count/15: 31 rows give 2 + 1 = 3 pages, 30 give 2 and 0 give 0.
        return count / 15 + ((count % 15 > 0) ? 1 : 0);
    }

    public int getUnreadCount() {
        if (snapshotMaker != null) {
            return snapshotMaker.getUnreadCount();
        }
        return 0;
    }

    public String getUserAvatar(long userId) {
        // Reads the user/avatar/<id> key that Console.saveUserAssistInfo writes.
        return assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/avatar/" + userId);
    }

    public String getUserName(long userId) {
        String result = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/name/" + userId);
        // Without a stored name, the numeric id is shown; user 42 appears as "42".
        if (result == null) {
            result = String.valueOf(userId);
        }
        return result;
    }

    /**
     * 如果发送消息失败可重新发送
     *
     * @param messageId
     */
    public void resendMessage(int messageId) {
        Uri uri = ContentUris.withAppendedId(CacheUri.CONVERSATION_MESSAGE, messageId);
        Cursor cursor = context.getContentResolver().query(uri, ConversationMessageBuilder.PROJECTION, null, null, null);
        ConversationMessage conversationMessage = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                conversationMessage = ConversationMessageBuilder.build(cursor);
            }
            cursor.close();
        }

        if (conversationMessage == null) {
            return;
        }

        // Only a message whose stored state is 2 is resent. Any other state, or a row that cannot
        // be read, returns without action.
        if (conversationMessage.state != 2) {
            return;
        }
        // The body type picks the local message class that performs the resend; link messages are
        // built without the conversation id. An unknown type is logged and shown to the user as a
        // toast.
        switch (BodyType.fromCode(conversationMessage.bodyType)) {
            case TEXT:
                new LocalTextMessage(this, config.messageSession, config.conversationId).resend(conversationMessage);
                break;
            case IMAGE:
                new LocalImageMessage(this, config.messageSession, config.conversationId).resend(conversationMessage);
                break;
            case AUDIO:
                new LocalAudioMessage(this, config.messageSession, config.conversationId).resend(conversationMessage);
                break;
            case LINK:
                new LocalLinkMessage(this, config.messageSession).resend(conversationMessage);
                break;
            default:
                ELog.e(TAG, "resendMessage 类型没有找到无法重发：" + conversationMessage.bodyType);
                ToastManager.showToastShort(context, R.string.msg_cannot_resend);
                break;
        }

        return;
    }

    /**
     * 发送一条语音消息
     *
     * @param path 语音文件所在位置
     */
    public void sendAudio(String path, int second) {
        ELog.d(TAG, "sendAudio " + path);
        // A null or empty path sends nothing.
        if (Utils.isNullString(path)) {
            return;
        }

        new LocalAudioMessage(this, config.messageSession, config.conversationId)
                .setAudio(path, second)
                .execute();
    }

    /**
     * 发图片消息
     * @param image 图片，定义在gallery-module下面
     */
    public void sendImage(Image image) {
        ELog.d(TAG, "sendImage " + image);
        // An image without a url path is ignored.
        if (image == null || Utils.isNullString(image.urlPath)) {
            return;
        }

        new LocalImageMessage(this, config.messageSession, config.conversationId)
                .setImage(image)
                .execute();
    }

    public void sendLink(String title, String cover, String content, String url) {
        ELog.d(TAG, new StringBuilder().append("title : ")
                .append(title).append("; coverUrl : ")
                .append(cover).append("; content : ")
                .append(content).append("; actionUrl : ")
                .append(url).toString());
        // Only the action url is required; title, cover and content are passed as given.
        if (Utils.isNullString(url)) {
            return;
        }

        new LocalLinkMessage(this, config.messageSession)
                .setLink(title, cover, content, url)
                .execute();
    }

    public void sendText(String text) {
        new LocalTextMessage(this, config.messageSession, config.conversationId)
                .setText(text)
                .execute();
    }

    public void setAllMessage2Read() {
        // Probes for unread rows with the limit query parameter set to 1. The update, with the
        // same selection text, runs only when the probe cursor has at least one row, and then sets
        // is_read to 1 on every unread row of the conversation.
        Uri uri = CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", "1").build();
        StringBuilder sb = new StringBuilder();
        sb.append(config.selection);
        sb.append(" AND ").append("is_read").append("=0");
        Cursor cursor = context.getContentResolver().query(uri, COUNT_PROJECTION, sb.toString(), null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        if (count > 0) {
            ContentValues cv = new ContentValues();
            cv.put("is_read", 1);
            context.getContentResolver().update(CacheUri.CONVERSATION_MESSAGE, cv, sb.toString(), null);
        }
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * 会话标题
     *
     * @return
     */
    public String getTitle(boolean refresh) {
        // Only group sessions build the title here. Any other session type, or a missing config or
        // session, falls through to the snapshot maker's title.
        if (config != null && config.messageSession != null && config.messageSession.getSessionType() == MessageSessionType.GROUP_SESSION) {
            long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
            String result = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "group/name/" + groupId);
            GroupDTO dto = GroupCacheSupport.getByGroupId(context, groupId);

            String countString = "";
            // The count suffix is added only when refresh is true and the cached group reports a
            // member count; a group named Team with 5 members becomes "Team(5)".
            if (dto != null && dto.getMemberCount() != null && refresh) {
                countString = "(" + dto.getMemberCount() + ")";
            }

            // Private groups whose assist info marks the name as EMPTY use the cached group's own
            // name. Other private groups and public groups use the assist-info name. Each branch
            // falls back to the generic group-chat string plus the suffix when no name is
            // available.
            if (dto != null
                    && dto.getPrivateFlag() != null
                    && GroupPrivacy.PRIVATE == GroupPrivacy.fromCode(dto.getPrivateFlag())) {
                // 私密群

                String nameTag = "group/nameempty/" + groupId;
                String nameEmptyValue = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), nameTag);
                GroupNameEmptyFlag nameFlag = null;
                if (nameEmptyValue != null) {
                    // Byte.valueOf throws NumberFormatException if the stored flag is not a
                    // number.
                    nameFlag = GroupNameEmptyFlag.fromCode(Byte.valueOf(nameEmptyValue));
                }

                // 群成员
                if (nameFlag != null && GroupNameEmptyFlag.EMPTY == nameFlag) {
                    result = dto.getName();

                    if (Utils.isNullString(result)) {
                        result = getContext().getString(R.string.message_group_chat) + countString;
                    } else {
                        result += countString;
                    }
                } else {
                    // 私密群的名字后面也展示成员数量
                    if (result == null) {
                        result = getContext().getString(R.string.message_group_chat) + countString;
                    } else {
                        result += countString;
                    }
                }
            } else {
                // 公开群
                if (Utils.isNullString(result)) {
                    result = getContext().getString(R.string.message_group_chat) + countString;
                } else {
                    result += countString;
                }
            }
            return result;
        }

        return snapshotMaker.getSessionTitle();
    }


    /**
     * Paging reaches the provider as a limit query parameter of the form offset,limit, for example
     * "10,30". Each row's id comes from the first projected column and keys the object under
     * messagePath that loadOrUpdate builds from the cursor. Rows come in config.sortOrder.
     */
    public List<PathObject> getMessagesFromDB(int offset, int limit) {
        ArrayList<PathObject> list = new ArrayList<>();
        Uri uri = CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", offset + "," + limit).build();
        Cursor cursor = context.getContentResolver().query(uri, ConversationMessageBuilder.PROJECTION, config.selection, null, config.sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int messageId = cursor.getInt(0);
                list.add(ConversationMessageBuilder.loadOrUpdate(messagePath.getChild(messageId), cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Carries a user id and a message title to whoever registered through setOnOperationListener.
     */
    public interface OnOperationListener {
        public void onApplyUser(long userId, String messageTitle);
    }
}
