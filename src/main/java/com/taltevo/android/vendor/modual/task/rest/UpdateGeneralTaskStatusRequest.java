/*
 * Sends a task status change as a call separate from UpdateGeneralTaskRequest; the typed status
 * command goes to RestRequestBase, and the constructor sets the path and reply class.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusRestResponse;

public class UpdateGeneralTaskStatusRequest extends RestRequestBase {

    public UpdateGeneralTaskStatusRequest(Context context, UpdateGeneralTaskStatusCommand command) {
        super(context, command);
        setApi("/generalTask/updateGeneralTaskStatus");
        setResponseClazz(UpdateGeneralTaskStatusRestResponse.class);
    }
}
