package com.taltevo.android.modual.hotlines.event;

/**
 * Posted when the hot line's message function is closed, so its conversation screen closes.
 */
public class ColseMsgFunctionEvent {
}
