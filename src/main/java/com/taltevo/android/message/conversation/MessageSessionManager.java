/*
 * Supplies MessageSession objects by identifier from an in-memory map backed by the session table
 * of the cache content provider, and forwards session creation and sending to
 * MessageSessionProviderImpl. The provider is given a local ClientMessageStore whose createSession
 * and getSession call back into this manager's saveSession and getMessageSession, and a Client
 * that only reports the uid set through setUid. Every other store and client method, except the
 * empty registerMessageHandler, throws UnsupportedOperationException, so the provider is usable
 * only for calls that need sessions and the logged uid. Cache and table access are synchronized on
 * the manager.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.Path;
import com.taltevo.android.message.conversation.data.SessionStore;
import com.taltevo.android.message.conversation.data.SessionStoreBuilder;
import com.taltevo.android.sdk.message.core.client.Client;
import com.taltevo.android.sdk.message.core.client.ClientListener;
import com.taltevo.android.sdk.message.core.client.ClientMessage;
import com.taltevo.android.sdk.message.core.client.ClientMessageHandler;
import com.taltevo.android.sdk.message.core.client.ClientMessageStore;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.message.core.client.MessageSessionProviderImpl;
import com.taltevo.android.sdk.message.core.client.StorageBase;
import com.taltevo.android.sdk.message.core.client.UploadRequestCallback;
import com.taltevo.android.sdk.message.support.ConsumerCallback;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.RestResponseBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSessionManager {

    /**
     * Uid reported to the provider through getLoggedUid; 0 until setUid sets it.
     */
    private long uid;
    private Context context;
    /**
     * Maps session identifier to a parsed session; filled by getMessageSession and saveSession,
     * emptied by setUid when the uid changes.
     */
    private HashMap<String, MessageSession> sessionCache;
    private ClientMessageStore messageStore;
    private Client client;
    private MessageSessionProviderImpl sessionProvider;

    public MessageSessionManager(Context context) {
        sessionCache = new HashMap<>();
        // Adapter through which the provider reads and persists sessions; sessions created by the
        // provider end up in both the map and the session table.
        messageStore = new ClientMessageStore() {
            @Override
            public void createSession(MessageSession session) {
                saveSession(session);
            }

            @Override
            public MessageSession getSession(String sessionIdentifier) {
                return getMessageSession(sessionIdentifier);
            }

            @Override
            public Long getStoreMostRecentSequence() {
                // No message storage is offered here; from this method on, every store call other
                // than the two session calls throws.
                throw new UnsupportedOperationException();
            }

            @Override
            public void createMessage(ClientMessage message) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void updateMessageStatus(ClientMessage message) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void saveMessagesToStore(List<MessageDTO> list) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ClientMessage getNextLocalRawMessage() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void deleteMessageById(long l) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void deleteAllSessionMessages(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void deleteSessionBySessionIdentifier(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listPastToRecentRemoteRawMessages() {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<MessageSession> listSessions() {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listPastToRecentMessages(String s, int i, int i1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listRecentToPastMessages(String s, int i, int i1) {
                throw new UnsupportedOperationException();
            }
        };
        // Client used only as a source of the current uid; connection, login, REST and upload
        // calls all throw UnsupportedOperationException.
        client = new Client() {

            @Override
            public boolean init(String serverAddress, ClientListener clientListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean logon(String identifier, String token, String deviceId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logon(String identifier, String token, String deviceId, ConsumerCallback<Boolean> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean logonByToken(String token) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logonByToken(String token, ConsumerCallback<Boolean> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logoff() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void shutdown() {
                throw new UnsupportedOperationException();
            }

            // Handler registration is accepted and ignored, so no messages are ever dispatched to
            // the given handler.
            @Override
            public void registerMessageHandler(long[] longs, ClientMessageHandler clientMessageHandler) {

            }

            @Override
            public <T extends RestResponseBase> T restCall(String resourcePath, String httpMethod, Object bodyObj, Class<T> responseCls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> T restCall(String resourcePath, String httpMethod, Map<String, String> headers, Class<T> responseCls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void restCall(String resourcePath, String httpMethod, Object bodyObj, Class<T> responseCls, ConsumerCallback<T> consumerCallback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void restCall(String resourcePath, String httpMethod, Map<String, String> headers, Class<T> responseCls, ConsumerCallback<T> consumerCallback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void uploadFile(String resourcePath, Map<String, String> headers, UploadRequestCallback<T> req) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void uploadStorage(StorageBase storageBase, UploadRequestCallback<T> req) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setHeartbeatInervalMs(int interval) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getHeartbeatIntervalMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setBackoffMinMs(int min) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getBackoffMinMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setBackoffMaxMs(int max) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getBackoffMaxMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setRestConcurrencyLevel(int level) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getRestConccurrencyLevel() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long getLoggedUid() {
                return uid;
            }

            @Override
            public String getLoginToken() {
                throw new UnsupportedOperationException();
            }
        };
        this.context = context;
        // Both adapters must exist before the provider is built because it receives them here.
        sessionProvider = new MessageSessionProviderImpl(client, messageStore);
    }

    public void deleteMessageSession(String sessionIdentifier) {
        // Map and table are cleared under the same lock, so a concurrent getMessageSession cannot
        // re-cache the session between the two steps.
        synchronized (this) {
            sessionCache.remove(sessionIdentifier);
            context.getContentResolver().delete(CacheProvider.CacheUri.SESSION_STORE, "session_identifier=?", new String[]{sessionIdentifier});
        }
    }

    public MessageSession getGroupSession(long groupId, String securityKey) {
        return sessionProvider.getGroupSession(groupId, securityKey);
    }

    public MessageSession getGroupToGroupSession(long gId, long toGroupId, String securityKey) {
        return sessionProvider.getGroupToGroupSession(gId, toGroupId, securityKey);
    }

    /**
     * Returns the cached session if present, otherwise parses the JSON of the first matching row;
     * returns null when no row matches or the query yields no cursor.
     */
    public MessageSession getMessageSession(String sessionIdentifier) {
        synchronized (this) {
            MessageSession session = sessionCache.get(sessionIdentifier);
            if (session != null) {
                return session;
            }
            Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.SESSION_STORE, SessionStoreBuilder.PROJECTION,
                    "session_identifier=?", new String[]{sessionIdentifier}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SessionStore store = SessionStoreBuilder.build(cursor);
                    session = GsonHelper.fromJson(store.json, MessageSession.class);
                    // Only sessions with at least one participant are cached; others are still
                    // returned but re-read from the table on every call.
                    if (session.getParticipants() != null && session.getParticipants().size() > 0) {
                        sessionCache.put(sessionIdentifier, session);
                    }
                }
                cursor.close();
            }
            return session;
        }
    }

    public MessageSession getSessionFromRemoteMessage(MessageDTO messageDTO) {
        return sessionProvider.getSessionFromRemoteMessage(messageDTO);
    }

    public MessageSession getUserToGroupSession(long uid, long toGid, String securityKey) {
        return sessionProvider.getUserToGroupSession(uid, toGid, securityKey);
    }

    public MessageSession getUserToUserContextSession(long uid, String uContext, String toUContext, String securityKey) {
        return sessionProvider.getUserToUserContextSession(uid, uContext, toUContext, securityKey);
    }

    public MessageSession getUserToUserSession(long uid, String securityKey) {
        // Same as the four-argument form with no app context and isSingleItemContext false.
        return sessionProvider.getUserToUserSession(uid, securityKey, null, false);
    }

    public MessageSession getUserToUserSession(long uid, String securityKey, String appContext, boolean isSingleItemContext) {
        return sessionProvider.getUserToUserSession(uid, securityKey, appContext, isSingleItemContext);
    }

    public ClientMessage sendSessionMessage(MessageSession session, String messageBody, Long metaAppId, Map<String, String> meta, int priority) {
        return sessionProvider.sendSessionMessage(session, messageBody, metaAppId, meta, priority);
    }

    /**
     * Returns this for chaining; passing the current uid keeps the cache and Path state untouched.
     */
    public MessageSessionManager setUid(long uid) {

        if (this.uid != uid) {
            // Cached sessions and Path state belong to the previous user, so both are dropped when
            // the uid changes.
            sessionCache.clear();
            Path.clearAll();
            this.uid = uid;
        }

        return this;
    }

    /**
     * save to db.
     */
    private void saveSession(MessageSession session) {
        synchronized (this) {
            // The session is cached before the insert, so lookups under the lock see it even while
            // the row is being written.
            sessionCache.put(session.getSessionIdentifier(), session);
            SessionStore store = new SessionStore();
            // The whole session is stored as JSON, which getMessageSession later parses back into
            // a MessageSession.
            store.json = GsonHelper.toJson(session);
            store.sessionIdentifier = session.getSessionIdentifier();
            context.getContentResolver().insert(CacheProvider.CacheUri.SESSION_STORE, SessionStoreBuilder.toContentValues(store));
        }
    }
}
