/*
 * Plain holder for a session's identifier and its hotline data. MessageSnapshotMaker reads
 * isHotLineServer from instances returned by SessionIdentifierCache to set a snapshot's 1/0
 * hotline-server flag.
 */
package com.taltevo.android.message.conversation;

public class SessionIdentifier {

    /**
     * 会话的唯一标识
     */
    private String identifier;
    /**
     * 热线的会话的 conversation id， 如果不是热线会话 为null
     */
    private String hotLineConversationId;
    /**
     * 是否为热线的客服端，若为true，则是客服端，若为false，则是普通用户
     */
    private boolean hotLineServer;

    public String getHotLineConversationId() {
        return hotLineConversationId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isHotLineServer() {
        return hotLineServer;
    }

    public void setHotLineConversationId(String hotLineConversationId) {
        this.hotLineConversationId = hotLineConversationId;
    }

    public void setHotLineServer(boolean hotLineServer) {
        this.hotLineServer = hotLineServer;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
