/*
 * Requests the repeat types with no command and parses the reply as
 * GetRemindRepeatTypesRestResponse, leaving it uncached.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindRepeatTypesRestResponse;

/**
 * The repeat types a reminder can have.
 */
public class GetRemindRepeatTypesRequest extends RestRequestBase {

    public GetRemindRepeatTypesRequest(Context context) {
        // No command is passed, so the request supplies no parameters.
        super(context);
        setApi("/remind/getRemindRepeatTypes");
        setResponseClazz(GetRemindRepeatTypesRestResponse.class);
    }
}
