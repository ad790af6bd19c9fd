/*
 * Sends an InviteToBeAdminCommand to /group/inviteToBeAdmin; the constructor names no response
 * class for the reply.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.InviteToBeAdminCommand;

public class InviteToBeAdminRequest extends RestRequestBase {

    public InviteToBeAdminRequest(Context context, InviteToBeAdminCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToBeAdmin");
    }
}
