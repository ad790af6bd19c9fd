/*
 * Sends a RejectAdminRoleCommand through RestRequestBase to /group/rejectAdminRole, passing the
 * context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RejectAdminRoleCommand;

public class RejectAdminRoleRequest extends RestRequestBase {

    public RejectAdminRoleRequest(Context context, RejectAdminRoleCommand cmd) {
        super(context, cmd);
        setApi("/group/rejectAdminRole");
    }
}
