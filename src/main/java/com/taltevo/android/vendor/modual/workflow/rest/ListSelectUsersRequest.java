/*
 * Posts a ListSelectUsersCommand to /flow/listSelectUsers and expects a
 * ListSelectUsersRestResponse; only the endpoint and reply class are set here, and the rest of the
 * request lifecycle comes from RestRequestBase.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.ListSelectUsersCommand;
import com.taltevo.rest.flow.ListSelectUsersRestResponse;

public class ListSelectUsersRequest extends RestRequestBase{

    public ListSelectUsersRequest(Context context, ListSelectUsersCommand request) {
        super(context, request);

        setApi("/flow/listSelectUsers");
        setResponseClazz(ListSelectUsersRestResponse.class);
    }
}
