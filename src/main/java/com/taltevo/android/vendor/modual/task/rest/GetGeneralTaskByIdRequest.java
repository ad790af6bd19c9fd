/*
 * Loads one general task by id. The typed command goes to RestRequestBase, and the constructor
 * sets only the path and the reply class.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdCommand;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdRestResponse;

public class GetGeneralTaskByIdRequest extends RestRequestBase {

    public GetGeneralTaskByIdRequest(Context context, GetGeneralTaskByIdCommand command) {
        super(context, command);
        setApi("/generalTask/getGeneralTaskById");
        setResponseClazz(GetGeneralTaskByIdRestResponse.class);
    }
}
