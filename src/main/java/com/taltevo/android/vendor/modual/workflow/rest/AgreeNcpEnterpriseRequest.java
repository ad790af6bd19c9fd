/*
 * Wraps an AgreeNcpEnterpriseCommand in a request to "/ncp/agreeNcpEnterprise". The reply is
 * parsed as the plain RestResponseBase, which carries no typed payload, so callers can only check
 * the result status.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.dingzhi.ncp.AgreeNcpEnterpriseCommand;
import com.taltevo.rest.RestResponseBase;

public class AgreeNcpEnterpriseRequest extends RestRequestBase {

    public AgreeNcpEnterpriseRequest(Context context, AgreeNcpEnterpriseCommand command) {
        super(context, command);

        setApi("/ncp/agreeNcpEnterprise");
        setResponseClazz(RestResponseBase.class);
    }

}
