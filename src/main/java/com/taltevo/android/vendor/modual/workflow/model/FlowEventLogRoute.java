package com.taltevo.android.vendor.modual.workflow.model;

/**
 * The extra JSON of a flow log entry that links somewhere: the route it opens.
 */
public class FlowEventLogRoute {
    private String route;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
}
