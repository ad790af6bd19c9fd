/*
 * Sends a paged SearchMaterialsByCategoryCommand to /warehouse/searchMaterialsByCategoryId with
 * SearchMaterialsByCategoryIdRestResponse as reply type; MaterialFragment sends it as request id 3
 * for each material page.
 */
package com.taltevo.android.oa.material.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryCommand;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryIdRestResponse;

public class SearchMaterialsByCategoryIdRequest extends RestRequestBase {
    public SearchMaterialsByCategoryIdRequest(Context context, SearchMaterialsByCategoryCommand command) {
        super(context, command);
        setApi("/warehouse/searchMaterialsByCategoryId");

        setResponseClazz(SearchMaterialsByCategoryIdRestResponse.class);

    }
}
