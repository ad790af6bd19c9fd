package com.taltevo.android.message.conversation;

/**
 * The text left unsent in a conversation's input, and when it was left.
 */
public class ConversationDraft {

    private String text;
    private long time;

    public ConversationDraft(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
