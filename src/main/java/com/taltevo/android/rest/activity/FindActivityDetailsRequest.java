/*
 * Builds a request for /activity/findActivityDetails and reads the reply as
 * FindActivityDetailsRestResponse; the command it carries is an ActivityListCommand, not a type
 * named for details.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivityListCommand;
import com.taltevo.rest.activity.FindActivityDetailsRestResponse;

public class FindActivityDetailsRequest extends RestRequestBase {

    public FindActivityDetailsRequest(Context context, ActivityListCommand cmd) {
        super(context, cmd);
        setApi("/activity/findActivityDetails");
        setResponseClazz(FindActivityDetailsRestResponse.class);
    }
}
