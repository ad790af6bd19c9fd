/*
 * Wraps a DashboardCommand as a REST request; the constructor fixes the endpoint path and the
 * response class, so a caller only attaches a callback and queues it.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.enterprisemoment.DashboardCommand;
import com.taltevo.officeauto.rest.officeauto.enterprisemoment.EnterprisemomentDashboardRestResponse;

/**
 * 朋友圈 card: the moments dashboard (new posts, avatars, badge).
 */
public class DashboardRequest extends RestRequestBase {

    public DashboardRequest(Context context, DashboardCommand cmd) {
        super(context, cmd);
        setApi("/enterprisemoment/dashboard");
        setResponseClazz(EnterprisemomentDashboardRestResponse.class);
    }
}
