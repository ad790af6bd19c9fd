/*
 * Asks /activity/listActivityCategories with a ListActivityCategoriesCommand and reads the reply
 * as ListActivityCategoriesRestResponse; it is separate from the singular listActivityCategory
 * request beside it.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivityCategoriesCommand;
import com.taltevo.rest.activity.ListActivityCategoriesRestResponse;

public class ListActivityCategoriesRequest extends RestRequestBase {

    public ListActivityCategoriesRequest(Context context, ListActivityCategoriesCommand cmd) {
        super(context, cmd);
        setApi("/activity/listActivityCategories");
        setResponseClazz(ListActivityCategoriesRestResponse.class);
    }
}
