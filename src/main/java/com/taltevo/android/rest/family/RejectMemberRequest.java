/*
 * Sends a RejectMemberCommand to /family/rejectMember; as with approveMember and revokeMember, no
 * response class is named.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.RejectMemberCommand;

public class RejectMemberRequest extends RestRequestBase {

    public RejectMemberRequest(Context context, RejectMemberCommand cmd) {
        super(context, cmd);
        setApi("/family/rejectMember");
    }
}
