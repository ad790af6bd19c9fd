/*
 * Sends a CancelGroupRequestCommand to /group/cancelGroup; the constructor names no response class
 * for the reply.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.CancelGroupRequestCommand;

public class CancelGroupRequest extends RestRequestBase {

    public CancelGroupRequest(Context context, CancelGroupRequestCommand cmd) {
        super(context, cmd);
        setApi("/group/cancelGroup");
    }
}
