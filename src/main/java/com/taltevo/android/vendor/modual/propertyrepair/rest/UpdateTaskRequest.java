/*
 * Sends an UpdateTaskCommand to the pmtask updateTask api to change a repair task; no response
 * class is set.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.UpdateTaskCommand;

/**
 * Updates a repair task (its priority).
 */
public class UpdateTaskRequest extends RestRequestBase {

    public UpdateTaskRequest(Context context, UpdateTaskCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/updateTask");
    }
}
