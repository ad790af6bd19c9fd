package com.taltevo.android.vendor.modual.workflow.event;

/**
 * The confirmed flow user selection, serialized as JSON; the button screen parses it into the
 * chosen processors.
 */
public class FlowUserSelectionEvent {
    private String jsonData;

    public FlowUserSelectionEvent(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }
}
