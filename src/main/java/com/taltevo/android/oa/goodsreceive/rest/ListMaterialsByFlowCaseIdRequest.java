/*
 * Binds a ListMaterialsByFlowCaseIdCommand to the deviceManagement listMaterialsByFlowCaseId path.
 */
package com.taltevo.android.oa.goodsreceive.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.device_management.ListMaterialsByFlowCaseIdCommand;
import com.taltevo.rest.device_management.ListMaterialsByFlowCaseIdRestResponse;

/**
 * Lists the materials a workflow case asks for at one of its nodes.
 */
public class ListMaterialsByFlowCaseIdRequest extends RestRequestBase {
    public ListMaterialsByFlowCaseIdRequest(Context context, ListMaterialsByFlowCaseIdCommand command) {
        super(context, command);

        setApi("/deviceManagement/listMaterialsByFlowCaseId");
        // Names the response type the reply is to be read as.
        setResponseClazz(ListMaterialsByFlowCaseIdRestResponse.class);
    }
}
