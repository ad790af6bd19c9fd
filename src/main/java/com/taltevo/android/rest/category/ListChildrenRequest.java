/*
 * Sends a ListCategoryCommand to /category/listChildren; the reply is read as
 * ListChildrenRestResponse, the type a caller casts getRestResponse to.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListChildrenRestResponse;

public class ListChildrenRequest extends RestRequestBase {

    public ListChildrenRequest(Context context, ListCategoryCommand cmd) {
        super(context, cmd);
        setApi("/category/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
    }
}
