/*
 * Requests the approval categories a form can offer. The constructor hands the command to
 * RestRequestBase and names the API path and the reply class.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.ListApprovalCategoriesCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchListApprovalCategoriesRestResponse;

/**
 * The leave categories a request can choose from.
 */
public class ListApprovalCategoriesRequest extends RestRequestBase {

    public ListApprovalCategoriesRequest(Context context, ListApprovalCategoriesCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/listApprovalCategories");
        // The reply is read as this response class, so it must match what the endpoint returns.
        setResponseClazz(TechparkPunchListApprovalCategoriesRestResponse.class);
    }
}
