package com.taltevo.android.modual.hotlines.event;

/**
 * Event bus event: colse msg function event.
 */
public class ColseMsgFunctionEvent {
}
