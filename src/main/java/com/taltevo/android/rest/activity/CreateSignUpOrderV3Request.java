/*
 * Sends a CreateSignupOrderV3Command to the /activity/createSignUpOrderV3 API; setResponseClazz
 * names CreateSignupOrderV3RestResponse as the type the reply is read into and the type callers
 * cast getRestResponse to.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.CreateSignupOrderV3RestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV3Command;

public class CreateSignUpOrderV3Request extends RestRequestBase {

    public CreateSignUpOrderV3Request(Context context, CreateSignupOrderV3Command cmd) {
        super(context, cmd);
        setApi("/activity/createSignUpOrderV3");
        setResponseClazz(CreateSignupOrderV3RestResponse.class);
    }
}
