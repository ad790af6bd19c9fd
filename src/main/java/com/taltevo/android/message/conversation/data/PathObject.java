package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.MessagePackage;

/**
 * The loaded message of a Path, with the row package built from it. The version changes whenever
 * the message is loaded anew or changed.
 */
public class PathObject {

    private static long versionSerial = 0;

    public long version;
    private final Path path;
    private ConversationMessage conversationMessage;
    private MessagePackage messagePackage;

    public PathObject(Path path, long version) {
        path.setObject(this);
        this.path = path;
        this.version = version;
    }

    public static synchronized long nextVersionNumber() {
        return ++versionSerial;
    }

    public Path getPath() {
        return path;
    }

    public ConversationMessage getConversationMessage() {
        return conversationMessage;
    }

    public void setConversationMessage(ConversationMessage conversationMessage) {
        this.conversationMessage = conversationMessage;
    }

    public MessagePackage getMessagePackage() {
        return messagePackage;
    }

    public void setMessagePackage(MessagePackage messagePackage) {
        this.messagePackage = messagePackage;
    }
}
