/*
 * Sends a RevokeMemberCommand to /family/revokeMember and names no response class, like the other
 * family member actions.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.RevokeMemberCommand;

public class RevokeMemberRequest extends RestRequestBase {

    public RevokeMemberRequest(Context context, RevokeMemberCommand cmd) {
        super(context, cmd);
        setApi("/family/revokeMember");
    }
}
