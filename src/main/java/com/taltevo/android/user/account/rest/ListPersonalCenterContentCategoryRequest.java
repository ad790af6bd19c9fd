/*
 * Request for the personal center's content categories. The constructor passes the command to the
 * base class, then fixes the endpoint path and the response class for the parsed answer.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.ListPersonalCenterContentCategoryCommand;
import com.taltevo.rest.personal_center.ListPersonalCenterContentCategoryRestResponse;

/**
 * The content categories of the personal center (my posts, my collection...).
 */
public class ListPersonalCenterContentCategoryRequest extends RestRequestBase {

    public ListPersonalCenterContentCategoryRequest(Context context, ListPersonalCenterContentCategoryCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/listPersonalCenterContentCategory");
        // The list answer gets its own response type rather than the bare RestResponseBase.
        setResponseClazz(ListPersonalCenterContentCategoryRestResponse.class);
    }
}
