/*
 * Wraps a RefuseNcpEnterpriseCommand in a request to "/ncp/refuseNcpEnterprise". The reply is
 * parsed as the plain RestResponseBase, which carries no typed payload, so callers can only check
 * the result status.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.dingzhi.ncp.RefuseNcpEnterpriseCommand;
import com.taltevo.rest.RestResponseBase;

public class RefuseNcpEnterpriseRequest extends RestRequestBase {

    public RefuseNcpEnterpriseRequest(Context context, RefuseNcpEnterpriseCommand command) {
        super(context, command);

        setApi("/ncp/refuseNcpEnterprise");
        setResponseClazz(RestResponseBase.class);
    }

}
