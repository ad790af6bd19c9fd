/*
 * Sends an ApproveAdminRoleCommand to /group/approveAdminRole; the constructor sets only the path
 * and names no response class for the reply.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ApproveAdminRoleCommand;

public class ApproveAdminRoleRequest extends RestRequestBase {

    public ApproveAdminRoleRequest(Context context, ApproveAdminRoleCommand cmd) {
        super(context, cmd);
        setApi("/group/approveAdminRole");
    }
}
