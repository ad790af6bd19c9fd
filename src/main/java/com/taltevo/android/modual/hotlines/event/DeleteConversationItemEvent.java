package com.taltevo.android.modual.hotlines.event;

/**
 * Posted when a hot line conversation is deleted.
 */
public class DeleteConversationItemEvent {
}
