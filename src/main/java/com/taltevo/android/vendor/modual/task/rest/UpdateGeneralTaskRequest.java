/*
 * Saves edits to a general task; the command goes to RestRequestBase, and the constructor sets the
 * update path and reply class. Status changes have a request of their own.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.UpdateGeneralTaskCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskRestResponse;

public class UpdateGeneralTaskRequest extends RestRequestBase {

    public UpdateGeneralTaskRequest(Context context, UpdateGeneralTaskCommand command) {
        super(context, command);
        setApi("/generalTask/updateGeneralTask");
        setResponseClazz(UpdateGeneralTaskRestResponse.class);
    }
}
