package com.taltevo.android.forum;

/**
 * Posted on the EventBus after a vote in a poll went through.
 */
public class PollSucEvent {
}
