/*
 * Declares a connection to the message server. init takes a server address and a ClientListener.
 * The logon, REST and handler-registration methods then act on that connection. Each call that has
 * two forms offers both a blocking form that returns its result and a form that hands the result
 * to a ConsumerCallback. REST calls and uploads return or deliver a RestResponseBase subtype
 * chosen by the caller's class argument. The heartbeat, backoff and REST concurrency settings each
 * pair a setter with a getter.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.android.sdk.message.support.ConsumerCallback;
import com.taltevo.rest.RestResponseBase;

import java.util.Map;

/**
 * A connection to the message server: logon, the frame handlers, REST calls and uploads.
 */
public interface Client {
    /**
     * Reports success as a boolean. The listener given here is the one told of this connection's
     * state.
     */
    boolean init(String serverAddress, ClientListener clientListener);

    boolean logon(String identifier, String token, String deviceId);

    /**
     * Asynchronous form of the logon above: the Boolean result arrives through the callback
     * instead of being returned.
     */
    void logon(String identifier, String token, String deviceId, ConsumerCallback<Boolean> callback);

    boolean logonByToken(String token);

    void logonByToken(String token, ConsumerCallback<Boolean> callback);

    void logoff();

    void shutdown();

    /**
     * The handler receives pushed frames only for the app ids listed. Per ClientMessageHandler, it
     * returns null to consume a frame, or returns a frame to pass it on.
     */
    void registerMessageHandler(long[] appIds, ClientMessageHandler handler);

    <T extends RestResponseBase> T restCall(String resourcePath, String httpMethod, Object bodyObj, Class<T> responseCls);

    <T extends RestResponseBase> T restCall(String resourcePath, String httpMethod, Map<String, String> headers, Class<T> responseCls);

    <T extends RestResponseBase> void restCall(String resourcePath, String httpMethod, Object bodyObj, Class<T> responseCls, ConsumerCallback<T> consumerCallback);

    <T extends RestResponseBase> void restCall(String resourcePath, String httpMethod, Map<String, String> headers, Class<T> responseCls, ConsumerCallback<T> consumerCallback);

    <T extends RestResponseBase> void uploadFile(String resourcePath, Map<String, String> headers, UploadRequestCallback<T> req);

    <T extends RestResponseBase> void uploadStorage(StorageBase storageBase, UploadRequestCallback<T> req);

    /**
     * Each setter below is paired with the getter that follows it, which reads the value back.
     */
    void setHeartbeatInervalMs(int interval);

    int getHeartbeatIntervalMs();

    void setBackoffMinMs(int min);

    int getBackoffMinMs();

    void setBackoffMaxMs(int max);

    int getBackoffMaxMs();

    void setRestConcurrencyLevel(int level);

    int getRestConccurrencyLevel();

    /**
     * Identity of the current logon, as used for later calls.
     */
    long getLoggedUid();

    String getLoginToken();
}
