/*
 * Sends a ListNextBranchesCommand to /flow/listNextBranches and parses the reply as
 * ListNextBranchesRestResponse; the constructor fixes the endpoint and response class, and
 * everything else is inherited.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.ListNextBranchesCommand;
import com.taltevo.rest.flow.ListNextBranchesRestResponse;

public class ListNextBranchesRequest extends RestRequestBase {

    public ListNextBranchesRequest(Context context, ListNextBranchesCommand request) {
        super(context, request);

        setApi("/flow/listNextBranches");
        setResponseClazz(ListNextBranchesRestResponse.class);
    }

}
