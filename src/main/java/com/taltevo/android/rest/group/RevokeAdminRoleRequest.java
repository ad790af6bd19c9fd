/*
 * Sends a RevokeAdminRoleCommand through RestRequestBase to /group/revokeAdminRole, passing the
 * context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RevokeAdminRoleCommand;

public class RevokeAdminRoleRequest extends RestRequestBase {

    public RevokeAdminRoleRequest(Context context, RevokeAdminRoleCommand cmd) {
        super(context, cmd);
        setApi("/group/revokeAdminRole");
    }
}
