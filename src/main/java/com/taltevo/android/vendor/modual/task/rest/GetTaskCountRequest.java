/*
 * Counts general tasks with the same command type as GetCountGeneralTasksGroupByDeadlineRequest,
 * but with its own endpoint and reply class.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.CountGeneralTasksCommand;
import com.taltevo.rest.generaltask.CountGeneralTasksRestResponse;

public class GetTaskCountRequest extends RestRequestBase {

    public GetTaskCountRequest(Context context, CountGeneralTasksCommand command) {
        super(context, command);
        setApi("/generalTask/countGeneralTasks");
        setResponseClazz(CountGeneralTasksRestResponse.class);
    }
}
