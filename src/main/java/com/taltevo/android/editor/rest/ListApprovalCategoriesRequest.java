package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.ListApprovalCategoriesCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchListApprovalCategoriesRestResponse;

/**
 * Lists the leave categories of an organization.
 */
public class ListApprovalCategoriesRequest extends RestRequestBase {
    public ListApprovalCategoriesRequest(Context context, ListApprovalCategoriesCommand command) {
        super(context, command);
        setApi("/techpark/punch/listApprovalCategories");
        setResponseClazz(TechparkPunchListApprovalCategoriesRestResponse.class);
    }
}
