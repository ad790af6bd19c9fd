/*
 * Asks for task counts grouped by deadline. It shares CountGeneralTasksCommand with
 * GetTaskCountRequest; only the path and the reply class differ, so one command object fits both
 * calls.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.CountGeneralTasksCommand;
import com.taltevo.rest.generaltask.CountGeneralTasksGroupByDeadlineRestResponse;

public class GetCountGeneralTasksGroupByDeadlineRequest extends RestRequestBase {

    public GetCountGeneralTasksGroupByDeadlineRequest(Context context, CountGeneralTasksCommand command) {
        super(context, command);
        setApi("/generalTask/countGeneralTasksGroupByDeadline");
        setResponseClazz(CountGeneralTasksGroupByDeadlineRestResponse.class);
    }
}
