/*
 * Posts a comment on a general task. The typed command goes to RestRequestBase, and the
 * constructor fixes the endpoint path and the class the server reply is parsed into.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.CreateGeneralTaskCommentCommand;
import com.taltevo.rest.generaltask.CreateGeneralTaskCommentRestResponse;

public class CreateGeneralTaskCommentRequest extends RestRequestBase {

    public CreateGeneralTaskCommentRequest(Context context, CreateGeneralTaskCommentCommand command) {
        super(context, command);
        setApi("/generalTask/createGeneralTaskComment");
        setResponseClazz(CreateGeneralTaskCommentRestResponse.class);
    }
}
