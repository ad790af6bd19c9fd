package com.taltevo.android.modual.mine.Event;

/**
 * Posted when the drafts changed, so the "mine" tabs update their draft count.
 */
public class DraftUpdateEvent {
}
