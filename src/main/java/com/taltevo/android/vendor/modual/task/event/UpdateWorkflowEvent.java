package com.taltevo.android.vendor.modual.task.event;

/**
 * A flow case was processed; task lists and tab flags reload on it.
 */
public class UpdateWorkflowEvent {
}
