/*
 * Builds the REST request that sends a CheckAclinkPrivilegeCommand to the monitor privilege-check
 * endpoint; the base class takes context and command first, then the path and
 * CheckMonitorPrivilegeRestResponse type are set.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class CheckMonitorPrivilegeRequest extends RestRequestBase {

    public CheckMonitorPrivilegeRequest(
        final Context context,
        final CheckAclinkPrivilegeCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/checkMonitorPrivilege");
        setResponseClazz(CheckMonitorPrivilegeRestResponse.class);
    }
}
