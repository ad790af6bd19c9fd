/*
 * Fetches the tag colour choices with no command; the endpoint and the reply class are both named
 * for category colours, and the reply is not cached here.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindCategoryColorsRestResponse;

/**
 * The colours a tag can have.
 */
public class GetRemindTagColorsRequest extends RestRequestBase {

    public GetRemindTagColorsRequest(Context context) {
        super(context);
        setApi("/remind/getRemindCategoryColors");
        setResponseClazz(GetRemindCategoryColorsRestResponse.class);
    }
}
