package com.taltevo.android.sdk.widget.statemachine;

/**
 * A control that shows a submit state: 0 disabled, 1 idle (enabled), 2 busy.
 */
public interface IStateMachine {
    void updateState(int state);
}
