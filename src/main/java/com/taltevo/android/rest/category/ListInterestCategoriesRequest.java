/*
 * Sends a ListCategoryV2Command to /category/listInterestCategories, reading the reply as
 * ListInterestCategoriesRestResponse; this is the V2 type, not the ListCategoryCommand used by the
 * listChildren request.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryV2Command;
import com.taltevo.rest.category.ListInterestCategoriesRestResponse;

public class ListInterestCategoriesRequest extends RestRequestBase {

    public ListInterestCategoriesRequest(Context context, ListCategoryV2Command cmd) {
        super(context, cmd);
        setApi("/category/listInterestCategories");
        setResponseClazz(ListInterestCategoriesRestResponse.class);
    }
}
