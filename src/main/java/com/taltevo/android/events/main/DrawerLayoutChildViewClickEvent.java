package com.taltevo.android.events.main;

/**
 * A click in the drawer whose action (runnable) the screen with that drawer (eventId) runs.
 */
public class DrawerLayoutChildViewClickEvent {

    public int eventId;
    public Runnable runnable;

    public DrawerLayoutChildViewClickEvent(int eventId, Runnable runnable) {
        this.eventId = eventId;
        this.runnable = runnable;
    }
}
