package com.taltevo.android.modual.activity.event;

/**
 * Shows or hides the comment button of the activity detail screen.
 */
public class UpdateActivityDetailFloatingActionButtonEvent {

    public boolean floatingActionButtonVisible;

    public UpdateActivityDetailFloatingActionButtonEvent(boolean floatingActionButtonVisible) {
        this.floatingActionButtonVisible = floatingActionButtonVisible;
    }
}
