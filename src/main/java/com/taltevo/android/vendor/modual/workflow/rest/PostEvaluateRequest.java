/*
 * Submits a FlowPostEvaluateCommand to /flow/postEvaluate and parses the reply as
 * PostEvaluateRestResponse; unlike the delete and fire-button requests, it posts no update event
 * afterwards.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.FlowPostEvaluateCommand;
import com.taltevo.rest.flow.PostEvaluateRestResponse;

public class PostEvaluateRequest extends RestRequestBase {

    public PostEvaluateRequest(Context context, FlowPostEvaluateCommand request) {
        super(context, request);

        setApi("/flow/postEvaluate");
        setResponseClazz(PostEvaluateRestResponse.class);
    }

}
