/*
 * Sends a FeedbackCommand through RestRequestBase to /user/feedback, passing the context and
 * command to the base before it sets the path.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.FeedbackCommand;

public class FeedbackRequest extends RestRequestBase {

    public FeedbackRequest(Context context, FeedbackCommand cmd) {
        super(context, cmd);
        setApi("/user/feedback");
    }
}
