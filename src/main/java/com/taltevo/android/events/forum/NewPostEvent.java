package com.taltevo.android.events.forum;

/**
 * A post was published.
 */
public class NewPostEvent {
}
