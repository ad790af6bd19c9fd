/*
 * Sends an ApproveMemberCommand to /family/approveMember; the constructor names no response class
 * for the reply.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.ApproveMemberCommand;

public class ApproveMemberRequest extends RestRequestBase {

    public ApproveMemberRequest(Context context, ApproveMemberCommand cmd) {
        super(context, cmd);
        setApi("/family/approveMember");
    }
}
