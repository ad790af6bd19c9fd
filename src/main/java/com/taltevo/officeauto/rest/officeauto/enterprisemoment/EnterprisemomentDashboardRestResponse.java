/*
 * Adds a DashboardResponse payload to RestResponseBase, readable through getResponse and never
 * assigned in this class.
 */
package com.taltevo.officeauto.rest.officeauto.enterprisemoment;

import com.taltevo.officeauto.rest.enterprisemoment.DashboardResponse;
import com.taltevo.rest.RestResponseBase;

public class EnterprisemomentDashboardRestResponse extends RestResponseBase {
    private DashboardResponse response;

    public DashboardResponse getResponse() {
        return response;
    }
}
