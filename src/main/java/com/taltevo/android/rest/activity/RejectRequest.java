/*
 * Sends an ActivityRejectCommand to /activity/reject; like the confirm request, it names no
 * response class.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivityRejectCommand;

public class RejectRequest extends RestRequestBase {

    public RejectRequest(Context context, ActivityRejectCommand cmd) {
        super(context, cmd);
        setApi("/activity/reject");
    }
}
