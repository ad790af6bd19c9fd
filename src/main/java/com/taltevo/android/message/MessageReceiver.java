/*
 * Takes in messages from the messaging SDK and hands them to listeners registered per app id.
 * Real-time messages are forwarded straight away. A query request starts a QueryHelper that pages
 * through server history 50 messages at a time, one helper per app id. Each page is handled on a
 * single background thread: self-sent messages are dropped, the rest are written to the message
 * cache provider, messages that were already cached are removed, and what is left goes to the
 * listeners. The request field and the needQueryAgain flag together decide whether another page is
 * fetched.
 */
package com.taltevo.android.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.BaseMessageBuilder;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.sdk.message.core.BaseMessage;
import com.taltevo.android.sdk.message.core.IAppMessageListener;
import com.taltevo.android.sdk.message.core.IMessageReceiver;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.message.rest.message.messaging.MessageFetchPastToRecentMessagesRestResponse;
import com.taltevo.message.rest.messaging.FetchMessageCommandResponse;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.collections4.CollectionUtils;

public class MessageReceiver implements IMessageReceiver {

    private static final String TAG = MessageReceiver.class.getSimpleName();

    /**
     * One helper per app id. Helpers are created on the first query and never removed.
     */
    private HashMap<Long, QueryHelper> queryHelpers = new HashMap<>();
    /**
     * Each app id has a list with no duplicates. The same map serves both real-time and queried
     * delivery.
     */
    private Map<Long, List<IAppMessageListener>> messageListeners = new HashMap<>();
    /**
     * Pages through stored messages for one app. needQueryAgain drives the paging: it is reset on
     * each query and then also set when the returned page had messages.
     */
    private class QueryHelper implements RestCallback {
        /**
         * The helper pages only for this app id.
         */
        Long appId;
        boolean needQueryAgain;
        /**
         * Non-null while a fetch is in flight. onRequireQueryMessage reads it to choose between
         * starting a query and flagging another pass.
         */
        GsonRequest request;

        public void query(Long anchor) {
            ELog.d(Log.INFO, TAG, "QueryHelper -> query()");
            Logger.addMessageLog(TAG + " -> fetchPastToRecentMessages  pageAnchor=" + anchor);
            FetchPastToRecentMessageCommand cmd = new FetchPastToRecentMessageCommand();
            cmd.setAppId(appId);
            cmd.setCount(50);
            cmd.setAnchor(anchor);
            cmd.setRemoveOld((byte) 1);
            cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            // The flag is reset before sending, so only query requests that arrive after this
            // point set it again.
            needQueryAgain = false;
            request = RestConfigs.executeCommand(ModuleApplication.getContext(), cmd, this);
        }

        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            ELog.d(Log.INFO, TAG, "QueryHelper onRestComplete");
            // Response handling is moved onto the shared single-thread executor, so pages from
            // every app are processed one at a time, off the callback thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The request is cleared before the page is processed. From here on, a new
                        // onRequireQueryMessage starts a fresh query from a null anchor instead of
                        // setting the flag.
                        QueryHelper.this.request = null;
                        ELog.d(Log.INFO, TAG, "QueryHelper onRestComplete - set request to null");

                        MessageFetchPastToRecentMessagesRestResponse res = (MessageFetchPastToRecentMessagesRestResponse) response;
                        FetchMessageCommandResponse resp = res.getResponse();
                        Long pageAnchor = handleQueryResponse(resp);

                        if (needQueryAgain) {
                            // The next page is requested from the executor thread and starts from
                            // this page's anchor.
                            query(pageAnchor);
                        }
                    } catch (Exception e) {
                        // Any failure stops paging until the next onRequireQueryMessage.
                        QueryHelper.this.request = null;
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        private Long handleQueryResponse(FetchMessageCommandResponse response) {
            List<MessageDTO> messages = response.getMessages();
            // The anchor and the paging decision come from the unfiltered page, so a page holding
            // only self-sent messages still leads to another fetch.
            Long pageAnchor = response.getNextPageAnchor();

            // A non-empty page means more may follow; an empty page ends paging unless another pass
            // was requested.
            needQueryAgain = needQueryAgain || CollectionUtils.isNotEmpty(messages);
            // When the server gives no next anchor, the store sequence of the last message is used
            // instead. For example, a page ending at store sequence 150 continues from 150.
            if (pageAnchor == null && CollectionUtils.isNotEmpty(messages)) {
                MessageDTO msg = messages.get(messages.size() - 1);
                pageAnchor = msg.getStoreSequence();
            }

            //如果查询到的消息是自己发送的消息，则忽略掉
            removeSelfSentMessages(messages);
            //先缓存消息记录
            saveMessages(messages);
            //分发消息
            dispatchMessages(appId, messages);

            // The filtering and save steps above changed the list in place, so only the dispatched
            // messages are logged.
            Logger.addMessageLog("QueryHelper -> fetchPastToRecentMessages result:");
            if (CollectionUtils.isNotEmpty(messages)) {
                for (MessageDTO msg : messages) {
                    // A null store sequence is logged as 0.
                    Long sToreSequence = msg.getStoreSequence() == null ? 0 : msg.getStoreSequence();
                    Logger.addMessageLog("msg[storeSequence:" + sToreSequence + "]:\n" + msg.getBody());
                }
            }

            return pageAnchor;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String localizedDescription) {
            ELog.d(Log.INFO, TAG, "QueryHelper onRestError");
            // Paging stops here. A pending needQueryAgain is not acted on until the next query
            // request.
            this.request = null;
            ELog.d(Log.INFO, TAG, "QueryHelper onRestError - set request to null");
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // State changes are only logged.
            switch (state) {
                case RUNNING:
                    ELog.d(Log.INFO, TAG, "QueryHelper restState: running");
                    break;
                case DONE:
                    ELog.d(Log.INFO, TAG, "QueryHelper restState: done");
                    break;
                case QUIT:
                    ELog.d(Log.INFO, TAG, "QueryHelper restState: quit");
                    break;
            }
        }
    }

    /**
     * A single thread, shared by every QueryHelper.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public void addMessageListener(Long appId, IAppMessageListener messageListener) {
        List<IAppMessageListener> listeners = messageListeners.get(appId);
        if(listeners == null) {
            // CopyOnWriteArrayList lets dispatch iterate over a snapshot, so listeners added or
            // removed during a dispatch don't disturb that loop.
            listeners = new CopyOnWriteArrayList<>();
            messageListeners.put(appId, listeners);
        }

        // Adding the same listener twice has no effect, as judged by equals.
        if(!listeners.contains(messageListener)) {
            listeners.add(messageListener);
        }
    }

    public void removeMessageListener(Long appId, IAppMessageListener messageListener) {
        List<IAppMessageListener> listeners = messageListeners.get(appId);
        if(listeners == null) {
            return;
        }

        // The list stays in the map even when it becomes empty.
        listeners.remove(messageListener);
    }

    @Override
    public void onReceiveRealTimeMessage(Long appId, MessageDTO messageDTO) {
        //分发给该服务订阅者
        List<IAppMessageListener> listeners = messageListeners.get(appId);
        // Real-time messages go out as they arrive. They are not cached, and self-sent ones are
        // not filtered out.
        if(listeners == null) {
            return;
        }

        for(IAppMessageListener listener : listeners) {
            listener.onHandleRealTimeMessage(messageDTO);
        }
    }

    @Override
    public void onRequireQueryMessage(Long appId) {

        Logger.addMessageLog(MessageReceiver.class.getSimpleName() + " -> queryMessage appId:" + appId);

        QueryHelper queryHelper = queryHelpers.get(appId);
        if (queryHelper == null) {
            queryHelper = new QueryHelper();
            queryHelper.appId = appId;
            queryHelpers.put(appId, queryHelper);
        }

        // While a fetch is in flight, this only flags one more pass after the current page, even
        // if that page is empty. Otherwise paging starts over from a null anchor.
        if (queryHelper.request != null) {
            queryHelper.needQueryAgain = true;
            ELog.d(Log.INFO, TAG, "queryMessage -> set needQueryAgain to true");
        } else {
            queryHelper.query(null);
            ELog.d(Log.INFO, TAG, "queryMessage -> queryHelper.query()");
        }
    }

    private void saveMessages(List<MessageDTO> messages) {
        // With a null or empty list nothing is written, and dispatch still gets the list
        // unchanged.
        if (messages == null || messages.size() == 0)
            return;

        int messageCount = messages.size();
        long loginAccount = UserInfoCache.getUid();
        // The minimums start at Long.MAX_VALUE and the maximums at Long.MIN_VALUE, so the first
        // value seen replaces each of them.
        long minStoreSequence = Long.MAX_VALUE;
        long maxStoreSequence = Long.MIN_VALUE;
        long minMessageSequence = Long.MAX_VALUE;
        long maxMessageSequence = Long.MIN_VALUE;

        ContentValues[] contentValues = new ContentValues[messageCount];
        // If even one message lacks a message sequence, the store-sequence range of such messages
        // is deleted, along with the message-sequence range of the others. For example,
        // message sequences 5, 7 and 9 delete cached rows 5 to 9 for this account.
        boolean hasMessageSequence = true;
        boolean anyMessageSequence = false;
        for (int i = 0; i < messageCount; i++) {
            MessageDTO message = messages.get(i);
            BaseMessage entity = new BaseMessage();
            entity.appId = message.getAppId();
            entity.storeSequence = message.getStoreSequence();

            if (message.getMessageSequence() != null) {
                entity.messageSequence = message.getMessageSequence();
                anyMessageSequence = true;
                minMessageSequence = Math.min(minMessageSequence, entity.messageSequence);
                maxMessageSequence = Math.max(maxMessageSequence, entity.messageSequence);
            } else {
                hasMessageSequence = false;
                minStoreSequence = Math.min(minStoreSequence, entity.storeSequence);
                maxStoreSequence = Math.max(maxStoreSequence, entity.storeSequence);
            }

            entity.json = message.toJson();
            entity.loginAccount = loginAccount;
            contentValues[i] = BaseMessageBuilder.toContentValues(entity);
        }

        String whereClause = null;
        String[] whereArgs = null;
        // The message-sequence ranges only come into play when at least one message has a message
        // sequence. Otherwise the min and max sentinels are never used.
        if(hasMessageSequence) {
            whereClause = "message_sequence>=" + minMessageSequence + " AND " +
                    "message_sequence<=" + maxMessageSequence +
                    " AND login_account=" + loginAccount;
        } else {
            whereClause = "store_sequence>=" + minStoreSequence + " AND " +
                    "store_sequence<=" + maxStoreSequence +
                    " AND login_account=" + loginAccount;
            // For example, message sequences 5 and 9 plus two messages with only store sequences
            // 20 and 30 give store_sequence 20 to 30 OR message_sequence 5 to 9, both for this
            // account.
            if (anyMessageSequence) {
                whereClause = "(" + whereClause + ") OR (message_sequence>=? AND message_sequence<=? AND login_account=?)";
                whereArgs = new String[]{String.valueOf(minMessageSequence), String.valueOf(maxMessageSequence), String.valueOf(loginAccount)};
            }
        }
        // The sequences already cached in the range are read before the delete, so messages
        // that had a cached row can be told from new ones.
        Set<Long> cachedMessageSequences = new HashSet<>();
        Set<Long> cachedStoreSequences = new HashSet<>();
        // This runs before the delete, because once the rows are gone there is no way to tell
        // which messages had been cached.
        Cursor cursor = ModuleApplication.getContext().getContentResolver().query(CacheProvider.CacheUri.BASE_MESSAGE,
                new String[]{"message_sequence", "store_sequence"}, whereClause, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cachedMessageSequences.add(cursor.getLong(0));
                cachedStoreSequences.add(cursor.getLong(1));
            }
            // The cursor is closed before the delete and insert run on the same table.
            cursor.close();
        }
        // Deleting and then bulk-inserting replaces cached rows with the fresh JSON, including
        // rows that already existed.
        ModuleApplication.getContext().getContentResolver()
                .delete(CacheProvider.CacheUri.BASE_MESSAGE, whereClause, whereArgs);

        ModuleApplication.getContext().getContentResolver()
                .bulkInsert(CacheProvider.CacheUri.BASE_MESSAGE, contentValues);
        // The list passed on to dispatch loses the messages that already had a cached row. If
        // every message had one, listeners get an empty list.
        Iterator<MessageDTO> iterator = messages.iterator();
        while (iterator.hasNext()) {
            MessageDTO message = iterator.next();
            // Each message is matched on its message sequence when it has one, and on its store
            // sequence otherwise, the same way the range was built.
            if (message.getMessageSequence() != null ? cachedMessageSequences.contains(message.getMessageSequence())
                    : cachedStoreSequences.contains(message.getStoreSequence())) {
                iterator.remove();
            }
        }
    }

    /**
     * Matches are gathered first and removed afterwards, because removing inside the for-each loop
     * would throw ConcurrentModificationException.
     */
    private List<MessageDTO> removeSelfSentMessages(List<MessageDTO> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            List<MessageDTO> removedMessages = new ArrayList<>();
            // senderTag is compared as a string, so a uid of 1001 matches the tag "1001".
            String selfUid = String.valueOf(UserInfoCache.getUid());
            for (MessageDTO message : messages) {
                if (message != null && message.getSenderTag() != null && message.getSenderTag().equals(selfUid)) {
                    removedMessages.add(message);
                }
            }
            // The list passed in is changed in place, and the caller relies on that rather than on
            // the return value.
            messages.removeAll(removedMessages);
        }

        return messages;
    }

    /**
     * Every listener for the app id gets the same list in a single call, even when the list is
     * empty.
     */
    private void dispatchMessages(Long appId, List<MessageDTO> messages) {
        //分发给该服务订阅者
        List<IAppMessageListener> listeners = messageListeners.get(appId);
        if(listeners == null) {
            return;
        }

        for(IAppMessageListener listener : listeners) {
            listener.onMessage(messages);
        }
    }
}
