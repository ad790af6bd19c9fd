/*
 * Carries the current selection of flow users as one JSON string over the event bus.
 */
package com.taltevo.android.vendor.modual.workflow.event;

public class FlowUserChangeSelectedEvent {
    private String jsonData;

    public FlowUserChangeSelectedEvent(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }
}
