package com.taltevo.android.modual.workbench.event;

/**
 * Posted when the saved workbench appearance style changed (WorkbenchHelper.getAppearanceStyle()).
 */
public class WorkBenchAppearanceStyleUpdateEvent {
}
