/*
 * Asks the group listIndustryTypes API for the industry types the club chooser can offer. The
 * reply body is parsed into ListIndustryTypesRestResponse, which is set after the API path in the
 * constructor.
 */
package com.taltevo.android.group.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListIndustryTypesCommand;
import com.taltevo.rest.group.ListIndustryTypesRestResponse;

public class GetListIndustryTypesRequest extends RestRequestBase {

    public GetListIndustryTypesRequest(Context context, ListIndustryTypesCommand cmd) {
        super(context, cmd);
        setApi("/group/listIndustryTypes");
        setResponseClazz(ListIndustryTypesRestResponse.class);
    }
}
