package com.taltevo.android.message.conversation.event;

/**
 * Posted when a conversation's title was read anew, so the open conversation screen shows it.
 */
public class UpdateConversationTitleEvent {
    public String title;

    public UpdateConversationTitleEvent(String title) {
        this.title = title;
    }
}
