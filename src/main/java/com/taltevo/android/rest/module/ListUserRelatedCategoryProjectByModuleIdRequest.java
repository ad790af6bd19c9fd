/*
 * Requests /module/listUserRelatedCategoryProjectByModuleId through RestRequestBase with a
 * ListUserRelatedProjectByModuleCommand. The reply is typed as
 * ListUserRelatedCategoryProjectByModuleId2RestResponse, the "2" variant of that response.
 */
package com.taltevo.android.rest.module;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.module.ListUserRelatedCategoryProjectByModuleId2RestResponse;
import com.taltevo.rest.module.ListUserRelatedProjectByModuleCommand;

public class ListUserRelatedCategoryProjectByModuleIdRequest extends RestRequestBase {

    public ListUserRelatedCategoryProjectByModuleIdRequest(Context context, ListUserRelatedProjectByModuleCommand cmd) {
        super(context, cmd);
        setApi("/module/listUserRelatedCategoryProjectByModuleId");
        setResponseClazz(ListUserRelatedCategoryProjectByModuleId2RestResponse.class);
    }
}
