package com.taltevo.android.modual.hotlines.event;

/**
 * Event bus event: delete conversation item event.
 */
public class DeleteConversationItemEvent {
}
